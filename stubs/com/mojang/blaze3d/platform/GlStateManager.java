// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.platform;

// Never calls GL: state calls are accepted, object names come from a counter.
public class GlStateManager {
    private static int nextName = 1;

    public static int _genTexture() { return nextName++; }
    public static int glGenFramebuffers() { return nextName++; }
    public static void _bindTexture(int texture) {}
    public static void _glBindFramebuffer(int target, int framebuffer) {}
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {}
}
