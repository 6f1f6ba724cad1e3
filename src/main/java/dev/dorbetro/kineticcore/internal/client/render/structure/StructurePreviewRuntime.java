/*
 * Turns a GUI panel rectangle into a StructurePreviewPip.State and queues it on the game's
 * picture-in-picture list, where the renderer meshes and draws it later in the frame. The panel
 * corners pass through the current GUI pose, and the live scissor is read alongside. Progress and
 * release go straight to StructurePreviewPip's shared mesh cache, keyed by snapshot instance and
 * reveal level.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Entry point for drawing structure previews through vanilla's picture-in-picture renderer. */
public final class StructurePreviewRuntime {
    /** Meshing budget per frame. */
    private static final long FRAME_BUDGET_NANOS = 6_000_000L;

    /** Retained meshes kept on the GPU. */
    private static final int CACHED_MESHES = 6;

    private StructurePreviewRuntime() {
    }

    public static boolean supported() {
        return true;
    }

    /** Submits one draw; returns the build progress of its mesh. */
    public static float draw(GuiGraphicsExtractor graphics, KineticBlockSnapshot snapshot, int cutY,
                             int x, int y, int width, int height,
                             float yaw, float pitch, float distance,
                             float targetX, float targetY, float targetZ, PreviewOverlay overlay) {
        // A null snapshot or an empty panel queues nothing and reports 0, the same value as a mesh
        // not yet started.
        if (snapshot == null || width <= 0 || height <= 0) {
            return 0.0F;
        }
        Matrix3x2fStack pose = graphics.pose();
        // Both corners go through the GUI pose so the State holds screen pixels: with scale 2 and
        // offset (5, 0), x = 10 maps to 25.
        Vector2f topLeft = pose.transformPosition(x, y, new Vector2f());
        Vector2f bottomRight = pose.transformPosition(x + width, y + height, new Vector2f());
        PipAccess.submit(graphics, new StructurePreviewPip.State(snapshot, cutY, yaw, pitch, distance,
                targetX, targetY, targetZ,
                Math.round(topLeft.x), Math.round(topLeft.y),
                Math.round(bottomRight.x), Math.round(bottomRight.y),
                PipAccess.scissor(graphics), overlay));
        // The mesh is only created when the renderer draws the state, so a brand-new snapshot
        // reports 0 on its first call.
        return StructurePreviewPip.progress(snapshot, cutY);
    }

    /** Reflective access: the PIP submit and the live scissor have no public accessor. */
    private static final class PipAccess {
        /**
         * Each handle is resolved on first use and reused for every later draw.
         */
        private static Field renderState;
        private static Field scissorStack;
        private static Method add, peek;

        static void submit(GuiGraphicsExtractor graphics, StructurePreviewPip.State state) {
            try {
                if (renderState == null) {
                    renderState = GuiGraphicsExtractor.class.getDeclaredField("guiRenderState");
                    renderState.setAccessible(true);
                }
                Object target = renderState.get(graphics);
                if (add == null) {
                    // Looked up on the render state's runtime class, so it must be a public method
                    // there.
                    add = target.getClass().getMethod("addPicturesInPictureState", PictureInPictureRenderState.class);
                }
                add.invoke(target, state);
            } catch (ReflectiveOperationException e) {
                // A failed submit throws, unlike the scissor lookup, which falls back to null.
                throw new IllegalStateException("Cannot submit a structure preview", e);
            }
        }

        /** The current scissor rectangle, or null when none is set or it cannot be read. */
        @Nullable
        static ScreenRectangle scissor(GuiGraphicsExtractor graphics) {
            try {
                if (scissorStack == null) {
                    scissorStack = GuiGraphicsExtractor.class.getDeclaredField("scissorStack");
                    scissorStack.setAccessible(true);
                }
                Object stack = scissorStack.get(graphics);
                if (peek == null) {
                    peek = stack.getClass().getDeclaredMethod("peek");
                    peek.setAccessible(true);
                }
                // The top of the stack is the active clip; null means no scissor applies to the
                // panel.
                return (ScreenRectangle) peek.invoke(stack);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }

    public static float progress(KineticBlockSnapshot snapshot, int cutY) {
        return StructurePreviewPip.progress(snapshot, cutY);
    }

    /**
     * Frees the meshes of every reveal level of this snapshot; drawing it again starts a new
     * build.
     */
    public static void release(KineticBlockSnapshot snapshot) {
        StructurePreviewPip.release(snapshot);
    }
}
