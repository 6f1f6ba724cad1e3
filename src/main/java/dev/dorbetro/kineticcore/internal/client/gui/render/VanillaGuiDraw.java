/*
 * Static helpers that forward widget rendering and pose operations to the vanilla GUI extractor,
 * dropping the z part that the 2-D pose cannot hold.
 */
package dev.dorbetro.kineticcore.internal.client.gui.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

/** Small bridges to the vanilla GUI's 2-D pose and widget drawing. */
public final class VanillaGuiDraw {
    private VanillaGuiDraw() {}

    public static void render(AbstractWidget widget, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The pose's scale: the square root of its area factor, so a uniform scale s gives s. */
    public static float poseScale(GuiGraphicsExtractor graphics) {
        // A uniform 2-D scale by s has determinant s*s, so its root gives back s: scale 2 gives
        // determinant 4 and result 2. abs keeps a mirrored pose from producing NaN.
        return (float) Math.sqrt(Math.abs(graphics.pose().determinant()));
    }

    /** The vanilla GUI batches fills by itself, so the block runs as it is. */
    public static void batched(GuiGraphicsExtractor graphics, Runnable draw) {
        draw.run();
    }

    /**
     * push and pop must be paired around pose changes.
     */
    public static void push(GuiGraphicsExtractor graphics) { graphics.pose().pushMatrix(); }

    public static void pop(GuiGraphicsExtractor graphics) { graphics.pose().popMatrix(); }

    /** The GUI pose is 2-D, so z is dropped. */
    public static void translate(GuiGraphicsExtractor graphics, double x, double y, double z) {
        graphics.pose().translate((float) x, (float) y);
    }

    public static void scale(GuiGraphicsExtractor graphics, float x, float y, float z) {
        // z is ignored, as in translate.
        graphics.pose().scale(x, y);
    }
}
