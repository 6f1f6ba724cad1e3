// Stand-in for blaze3d's MeshData: the built vertex bytes (zeroed) and the index count of a mesh.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final ByteBuffer vertices;
    private final DrawState drawState;

    public MeshData(ByteBuffer vertices, DrawState drawState) {
        this.vertices = vertices;
        this.drawState = drawState;
    }

    public ByteBuffer vertexBuffer() {
        return vertices;
    }

    public DrawState drawState() {
        return drawState;
    }

    /**
     * Releases nothing here; the real mesh frees its vertex and index memory on close.
     */
    @Override
    public void close() {
    }

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {
    }
}
