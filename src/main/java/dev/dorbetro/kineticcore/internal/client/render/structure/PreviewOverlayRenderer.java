/*
 * Draws a PreviewOverlay with a caller-supplied view matrix: entity figures first, through the
 * game's entity render dispatcher, then box outlines in three line passes. Each pass ends its
 * batch before the next starts, so fine lines, the dimmed through-blocks lines and the full-width
 * lines reach the screen in that order. The see-through pass uses its own pipeline with
 * translucent blending that always passes the depth test and writes no depth. This lets it show
 * hidden edges without blocking later lines.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.shapes.Shapes;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

final class PreviewOverlayRenderer {
    private static final float BEHIND_ALPHA = 0.4f;
    private static final RenderPipeline SEE_THROUGH_PIPELINE = RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("kineticcore", "pipeline/preview_lines_see_through"))
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.ALWAYS_PASS, false))
            .build();
    private static final RenderType SEE_THROUGH = RenderType.create(
            "kinetic_preview_lines_see_through",
            RenderSetup.builder(SEE_THROUGH_PIPELINE).createRenderSetup());
    private PreviewOverlayRenderer() {
    }
    /**
     * The normal matrix is the view's upper 3x3 as is, which suits the rotation-and-translation
     * matrices PreviewCamera.view builds.
     */
    private static PoseStack camera(Matrix4f view) {
        PoseStack pose = new PoseStack();
        pose.last().pose().set(view);
        pose.last().normal().set(new Matrix3f(view));
        return pose;
    }
    // Same colour with the alpha scaled down, for the parts hidden behind blocks.
    private static int behind(int argb) {
        // Alpha is read unsigned and scaled; e.g. 0xFF3366CC gets alpha round(255*0.4)=102, giving
        // 0x663366CC.
        return (argb & 0x00FFFFFF) | (Math.round((argb >>> 24) * BEHIND_ALPHA) << 24);
    }
    static void draw(PreviewOverlay overlay, Matrix4f view, MultiBufferSource.BufferSource buffers) {
        if (overlay == null || overlay.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        PoseStack pose = camera(view);
        if (!overlay.figures().isEmpty()) {
            // Item-style 3D lighting is set once, before any figure is submitted.
            minecraft.gameRenderer.getLighting().setupFor(Lighting.Entry.ITEMS_3D);
            FeatureRenderDispatcher features = minecraft.gameRenderer.getFeatureRenderDispatcher();
            EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
            CameraRenderState camera = new CameraRenderState();
            for (PreviewOverlay.Figure figure : overlay.figures()) {
                // Each figure has its own try, so a renderer that throws skips only that figure.
                try {
                    EntityRenderState state = dispatcher.getRenderer(figure.entity())
                            .createRenderState(figure.entity(), 1.0f);
                    // Shadows, outline, name tag and fire are cleared so each figure draws as a
                    // bare model.
                    state.shadowPieces.clear();
                    state.outlineColor = 0;
                    state.nameTag = null;
                    state.displayFireAnimation = false;
                    // full block and sky light
                    state.lightCoords = 15728880;
                    dispatcher.submit(state, camera, figure.x(), figure.y(), figure.z(),
                            pose, features.getSubmitNodeStorage());
                } catch (RuntimeException ignored) {
                }
            }
            // Submitted figures are only queued until this call draws them.
            features.renderAllFeatures();
        }
        if (overlay.boxes().isEmpty()) {
            return;
        }
        float width = minecraft.getWindow().getAppropriateLineWidth();
        RenderType lines = RenderTypes.lines();
        for (PreviewOverlay.Box box : overlay.boxes()) {
            // Fine boxes go first, at a fixed width of 1 with normal depth testing.
            if (box.fine()) {
                shape(pose, buffers.getBuffer(lines), box, box.argb(), 1.0f);
            }
        }
        buffers.endBatch(lines);
        for (PreviewOverlay.Box box : overlay.boxes()) {
            if (box.seeThrough()) {
                // Drawn after fine boxes and before the rest, dimmed by behind, at the window's
                // line width.
                shape(pose, buffers.getBuffer(SEE_THROUGH), box, behind(box.argb()), width);
            }
        }
        buffers.endBatch(SEE_THROUGH);
        for (PreviewOverlay.Box box : overlay.boxes()) {
            // Non-fine boxes come last at full alpha with depth testing, so their visible parts
            // draw over the dimmed copy from the see-through pass.
            if (!box.fine()) {
                shape(pose, buffers.getBuffer(lines), box, box.argb(), width);
            }
        }
        buffers.endBatch(lines);
    }
    private static void shape(
            PoseStack pose, VertexConsumer consumer,
            PreviewOverlay.Box box, int argb, float width) {
        // Offsets are zero because the pose already holds the view, so box coordinates pass
        // straight through it like figure positions.
        ShapeRenderer.renderShape(pose, consumer,
                Shapes.box(box.minX(), box.minY(), box.minZ(),
                        box.maxX(), box.maxY(), box.maxZ()),
                0.0, 0.0, 0.0, argb, width);
    }
}
