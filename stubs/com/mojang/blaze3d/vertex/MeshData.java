// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final DrawState drawState;

    MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) { this.drawState = new DrawState(format, vertexCount, mode); }
    /**
     * Frees nothing here, whereas Minecraft's close releases the vertex and index buffers the mesh
     * owns.
     */
    @Override public void close() {}

    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) {}
}
