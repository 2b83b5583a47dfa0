// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.vertex;

// Drawing is a sink: the mesh is accepted and released.
public class BufferUploader {
    /**
     * Unlike the game's version, nothing is uploaded or drawn before the close.
     */
    public static void drawWithShader(MeshData mesh) { mesh.close(); }
}
