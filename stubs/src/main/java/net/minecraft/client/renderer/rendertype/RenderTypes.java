// Stand-in for Minecraft's RenderTypes: one distinct render type per name the callers ask for.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType SOLID = block("solid_moving_block");
    private static final RenderType CUTOUT = block("cutout_moving_block");
    private static final RenderType TRANSLUCENT = block("translucent_moving_block");
    private static final RenderType LINES = RenderType.create("lines", RenderSetup.builder(
            RenderPipeline.builder().withLocation(Identifier.fromNamespaceAndPath("minecraft", "lines")).build())
            .createRenderSetup());
    private static final RenderType LIGHTNING = colour("lightning");
    private static final RenderType DEBUG_QUADS = colour("debug_quads");

    private RenderTypes() {
    }

    private static RenderType block(String name) {
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("minecraft", name)).build();
        return RenderType.create(name, RenderSetup.builder(pipeline).withTexture("Sampler0").createRenderSetup(),
                VertexFormat.Mode.QUADS, VertexFormat.BLOCK);
    }

    /** Position-colour quads without a texture. */
    private static RenderType colour(String name) {
        // Only a location is set on the pipeline, with no blend or shader state, so the additive
        // and alpha-blended types differ here only by name.
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("minecraft", name)).build();
        return RenderType.create(name, RenderSetup.builder(pipeline).createRenderSetup(),
                VertexFormat.Mode.QUADS, VertexFormat.POSITION_COLOR);
    }

    /** Additive position-colour quads. */
    public static RenderType lightning() {
        return LIGHTNING;
    }

    /** Alpha-blended position-colour quads. */
    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType solidMovingBlock() {
        return SOLID;
    }

    public static RenderType cutoutMovingBlock() {
        return CUTOUT;
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT;
    }

    public static RenderType lines() {
        return LINES;
    }
}
