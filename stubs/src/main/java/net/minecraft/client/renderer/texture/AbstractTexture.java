// Stand-in for Minecraft's AbstractTexture: a texture with its sampler; no GPU image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuSampler sampler;
    private boolean closed;

    public GpuSampler getSampler() {
        return sampler;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
