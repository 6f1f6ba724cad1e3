// Stand-in for Minecraft's RenderSetup: a pipeline and the textures bound with it.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Map;

public class RenderSetup {
    final RenderPipeline pipeline;
    private final Map<String, TextureAndSampler> textures;

    private RenderSetup(RenderPipeline pipeline, Map<String, TextureAndSampler> textures) {
        this.pipeline = pipeline;
        this.textures = textures;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public Map<String, TextureAndSampler> getTextures() {
        return textures;
    }

    public record TextureAndSampler(GpuTextureView textureView, GpuSampler sampler) {
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, TextureAndSampler> textures = new java.util.LinkedHashMap<>();

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String name) {
            // Each named texture gets an empty view and a NEAREST sampler in this stub; no image
            // is loaded.
            textures.put(name, new TextureAndSampler(new GpuTextureView(), new GpuSampler(FilterMode.NEAREST)));
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, Map.copyOf(textures));
        }
    }
}
