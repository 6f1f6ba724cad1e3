// Stand-in for blaze3d's RenderPipeline: a named bundle of settings, built from a snippet; nothing is compiled.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/**
 * Keeps only a location. The builder drops its snippets and every state passed to it, so a built
 * pipeline carries none of the shader, blend or depth settings that the game's pipelines hold.
 */
public class RenderPipeline {
    private final Identifier location;

    private RenderPipeline(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }

    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** Shared settings that pipelines start from. */
    public record Snippet(String name) {
    }

    public static final class Builder {
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            return this;
        }

        /**
         * A missing location yields a pipeline with a null one here, whereas the game's build
         * throws.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
