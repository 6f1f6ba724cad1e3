/*
 * Collects translucent geometry for the level pass and draws it all at once. A batch takes its
 * vertex buffer, the current top pose and the camera position when it is made, then writes every
 * vertex relative to that camera. Closing the batch draws it, so geometry must be added between
 * creation and close, as try-with-resources does. Glows are made from the same quads, fanned
 * around a centre.
 */
package dev.dorbetro.kineticcore.api.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorbetro.kineticcore.api.client.event.KineticClientEvents;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Batches of translucent world-space geometry in the level pass, written relative to the camera. */
public final class KineticWorldRender {
    /**
     * Twelve wedges of 30 degrees each make up a glow's disc.
     */
    private static final int GLOW_SEGMENTS = 12;

    private KineticWorldRender() {
    }

    /** Ordinary alpha-blended quads. */
    public static GlowBatch beginTintBatch(KineticClientEvents.LevelRenderContext ctx) {
        return new Batch(ctx, RenderTypes.debugQuads());
    }

    /** Additive quads, so overlapping geometry brightens. */
    public static GlowBatch beginGlowBatch(KineticClientEvents.LevelRenderContext ctx) {
        return new Batch(ctx, RenderTypes.lightning());
    }

    public interface GlowBatch extends AutoCloseable {
        /** A world-space quad with one ARGB colour per corner. */
        void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argbA, int argbB, int argbC, int argbD);

        /** A soft round glow facing the camera: full colour at the centre, clear at the rim. */
        void glow(Vec3 centre, double radius, int argb);

        Vec3 cameraPosition();

        Vec3 cameraUp();

        /** Flushes the batch. */
        @Override
        void close();
    }

    private static final class Batch implements GlowBatch {
        private final KineticClientEvents.LevelRenderContext ctx;
        private final RenderType type;
        private final VertexConsumer out;
        private final Matrix4f pose;
        private final Vec3 camera;

        Batch(KineticClientEvents.LevelRenderContext ctx, RenderType type) {
            this.ctx = ctx;
            this.type = type;
            this.out = ctx.bufferSource().getBuffer(type);
            this.pose = ctx.poseStack().last().pose();
            this.camera = ctx.cameraPosition();
        }

        @Override
        public void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argbA, int argbB, int argbC, int argbD) {
            vertex(a, argbA);
            vertex(b, argbB);
            vertex(c, argbC);
            vertex(d, argbD);
        }

        private void vertex(Vec3 p, int argb) {
            // Subtracting the camera before the float cast keeps precision far from the world
            // origin.
            out.addVertex(pose, (float) (p.x - camera.x), (float) (p.y - camera.y), (float) (p.z - camera.z)).setColor(argb);
        }

        @Override
        public void glow(Vec3 centre, double radius, int argb) {
            Vec3 view = camera.subtract(centre);
            // Perpendicular to both the camera's up vector and the line of sight, so the disc
            // faces the viewer squarely.
            Vec3 right = cameraUp().cross(view);
            // Seen straight along the camera's up vector, any side works; the world x axis is used.
            right = right.lengthSqr() < 1.0e-10 ? new Vec3(1, 0, 0) : right.normalize();
            // Completes the disc's frame at right angles to the view and to right; with the camera
            // at the centre there is no line of sight, so camera up is used instead.
            Vec3 up = view.lengthSqr() < 1.0e-10 ? cameraUp() : view.cross(right).normalize();
            // The same colour with alpha zero, so each wedge fades from the centre to a clear
            // edge.
            int rim = argb & 0xFFFFFF;
            // A fan of quads whose two inner corners meet at the centre.
            for (int i = 0; i < GLOW_SEGMENTS; i++) {
                double a0 = Math.PI * 2.0 * i / GLOW_SEGMENTS;
                double a1 = Math.PI * 2.0 * (i + 1) / GLOW_SEGMENTS;
                Vec3 e0 = centre.add(right.scale(Math.cos(a0) * radius)).add(up.scale(Math.sin(a0) * radius));
                Vec3 e1 = centre.add(right.scale(Math.cos(a1) * radius)).add(up.scale(Math.sin(a1) * radius));
                // Two corners at the centre make each quad a triangle: centre, the edge at a0, the
                // edge at a1.
                quad(centre, e0, e1, centre, argb, rim, rim, argb);
            }
        }

        @Override
        public Vec3 cameraPosition() {
            return camera;
        }

        @Override
        public Vec3 cameraUp() {
            return ctx.cameraUp();
        }

        @Override
        public void close() {
            // Draws what has been added to this render type's buffer.
            ctx.bufferSource().endBatch(type);
        }
    }
}
