// Stand-in for blaze3d's RenderPass: accepts the pass commands and counts the draws; nothing reaches a GPU.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderPass implements AutoCloseable {
    /** Indexed draws issued through any pass, for tests of the draw path. */
    public static int draws;

    /**
     * Uniforms, buffers, pipeline and textures are dropped here; the real pass binds them for the
     * following draws.
     */
    public void setUniform(String name, GpuBufferSlice slice) {
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    public void setPipeline(RenderPipeline pipeline) {
    }

    public void bindTexture(String name, GpuTextureView view, GpuSampler sampler) {
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instances) {
        draws++;
    }

    @Override
    public void close() {
    }
}
