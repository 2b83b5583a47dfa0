// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.platform;

// A window of fixed framebuffer size; no GLFW window exists (handle 0).
public final class Window {
    private int width;
    private int height;
    private double guiScale = 2.0;

    public Window(int width, int height) { this.width = width; this.height = height; }

    public long getWindow() { return 0L; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public void setGuiScale(double scale) { this.guiScale = scale; }
    public int getGuiScaledWidth() { int w = (int) (width / guiScale); return width / guiScale > w ? w + 1 : w; }
    public int getGuiScaledHeight() { int h = (int) (height / guiScale); return height / guiScale > h ? h + 1 : h; }
}
