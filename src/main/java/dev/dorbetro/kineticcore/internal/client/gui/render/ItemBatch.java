package dev.dorbetro.kineticcore.internal.client.gui.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Per-frame hook for item draws. Draws currently pass straight through: a frame runs directly and nothing is queued.
 */
public final class ItemBatch {

    /** An item draw with its pose and whether decorations are drawn. */
    private record Entry(ItemStack stack, Matrix4f pose, boolean decorations) {
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    // Frame nesting depth.
    private static int depth;

    private ItemBatch() {
    }

    /**
     * Wraps one frame's drawing; runs the draw directly.
     */
    public static void run(GuiGraphicsExtractor graphics, Font font, Runnable draw) {
        // draw runs exactly once and finishes before run returns. graphics and font are not read
        // here.
        draw.run();
    }

    /** Never queues the item; always returns {@code false}. */
    public static boolean queue(GuiGraphicsExtractor graphics, ItemStack stack, boolean decorations) {
        // The result is false for every stack, decorations or not.
        return false;
    }
}
