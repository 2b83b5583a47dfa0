// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.platform;

// Pixels are kept in an int array (ABGR, as the game's RGBA accessors use).
public final class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) { this(Format.RGBA, width, height, useCalloc); }
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        // useCalloc is ignored, so pixels always start at zero, unlike the game, which leaves them
        // unset when it is false; upload below also sends nothing to a texture.
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels()[index(x, y)]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }
    public void upload(int level, int xOffset, int yOffset, boolean mipmap) { pixels(); }
    @Override public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }
    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return x + y * width;
    }

    public enum Format { RGBA }
}
