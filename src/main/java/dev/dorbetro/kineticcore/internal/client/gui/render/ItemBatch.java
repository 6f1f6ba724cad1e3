package dev.dorbetro.kineticcore.internal.client.gui.render;

/**
 * Per-frame hook for item draws. Draws currently pass straight through: a frame runs directly and nothing is queued.
 */
public final class ItemBatch {

    /** An item draw with its pose and whether decorations are drawn. */
    private record Entry(net.minecraft.world.item.ItemStack stack, org.joml.Matrix4f pose, boolean decorations) {
    }

    private static final java.util.List<Entry> ENTRIES = new java.util.ArrayList<>();

    // Frame nesting depth.
    private static int depth;

    private ItemBatch() {
    }

    /**
     * Wraps one frame's drawing; runs the draw directly.
     */
    public static void run(net.minecraft.client.gui.GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font, Runnable draw) {
        // draw runs exactly once and finishes before run returns. graphics and font are not read
        // here.
        draw.run();
    }

    /** Never queues the item; always returns {@code false}. */
    public static boolean queue(net.minecraft.client.gui.GuiGraphicsExtractor graphics, net.minecraft.world.item.ItemStack stack, boolean decorations) {
        // The result is false for every stack, decorations or not.
        return false;
    }
}
