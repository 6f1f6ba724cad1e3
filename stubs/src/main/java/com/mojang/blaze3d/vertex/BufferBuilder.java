// Stand-in for blaze3d's BufferBuilder: counts the vertices written and builds a MeshData of that size, or null when empty.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.block.model.BakedQuad;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder memory, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /** Writes the quad's four corners. */
    public void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, BakedQuad.Instance instance) {
        // Only counts; the quad's positions, colours and light are not written, unlike the real
        // builder.
        vertices += 4;
    }

    public MeshData build() {
        if (vertices == 0) {
            return null;
        }
        int indices = mode == VertexFormat.Mode.QUADS ? vertices / 4 * 6 : vertices;
        return new MeshData(ByteBuffer.allocate(vertices * format.getVertexSize()),
                new MeshData.DrawState(format, vertices, indices, mode));
    }

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v,
                          int overlay, int light, float nx, float ny, float nz) {
        vertices++;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    /**
     * Attribute setters store nothing here; they only return this for chaining.
     */
    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
