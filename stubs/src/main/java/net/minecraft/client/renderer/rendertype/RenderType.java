// Stand-in for Minecraft's RenderType: a named render setup with its buffer layout.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    private final String name;
    private final RenderSetup state;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;

    private RenderType(String name, RenderSetup state, VertexFormat.Mode mode, VertexFormat format) {
        this.name = name;
        this.state = state;
        this.mode = mode;
        this.format = format;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup, VertexFormat.Mode.LINES, VertexFormat.LINES);
    }

    static RenderType create(String name, RenderSetup setup, VertexFormat.Mode mode, VertexFormat format) {
        return new RenderType(name, setup, mode, format);
    }

    public int bufferSize() {
        // The same size for every render type in this stub, whatever its mode or format.
        return 1536;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    public RenderPipeline pipeline() {
        return state.pipeline;
    }

    @Override
    public String toString() {
        return name;
    }
}
