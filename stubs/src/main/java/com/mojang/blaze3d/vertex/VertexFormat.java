// Stand-in for blaze3d's VertexFormat: a vertex layout with its size in bytes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat(32);
    public static final VertexFormat LINES = new VertexFormat(28);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public enum Mode {
        LINES,
        QUADS
    }

    public enum IndexType {
        SHORT,
        INT
    }
}
