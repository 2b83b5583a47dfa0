// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

// Holds a framebuffer's size and ids; no GL objects are made.
public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    public int filterMode;

    public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void resize(int width, int height, boolean clearError) {
        destroyBuffers();
        createBuffers(width, height, clearError);
    }
    public void destroyBuffers() { frameBufferId = colorTextureId = depthBufferId = -1; }
    public void createBuffers(int width, int height, boolean clearError) {
        this.viewWidth = this.width = width;
        this.viewHeight = this.height = height;
        frameBufferId = GlStateManager.glGenFramebuffers();
        colorTextureId = GlStateManager._genTexture();
        if (useDepth) depthBufferId = GlStateManager._genTexture();
        setFilterMode(9728);
    }
    public void setFilterMode(int filterMode) { this.filterMode = filterMode; }
    public void setClearColor(float red, float green, float blue, float alpha) {}
    /**
     * bindWrite, clear and copyDepthFrom do nothing here, while the game's versions bind the
     * framebuffer, clear it and copy depth from the other target.
     */
    public void bindWrite(boolean setViewport) {}
    public void clear(boolean clearError) {}
    public void copyDepthFrom(RenderTarget other) {}
    public int getColorTextureId() { return colorTextureId; }
}
