/*
 * Shared pixel sizes for item slots and entity cells, where each pitch is one cell plus its gap.
 */
package dev.dorbetro.kineticcore.api.client.gui.theme;

/** Reusable sizes shared by equivalent KineticCore controls. */
public final class KineticSizes {
    public static final int ITEM_SLOT = 22;
    public static final int ITEM_GAP = 2;
    /**
     * Distance between the starts of neighbouring item slots: 22 + 2 = 24 pixels.
     */
    public static final int ITEM_PITCH = ITEM_SLOT + ITEM_GAP;
    public static final float ITEM_SCALE = 1.0F;
    public static final int ENTITY_CELL = 50;
    public static final int ENTITY_GAP = 2;
    /**
     * Distance between the starts of neighbouring entity cells: 50 + 2 = 52 pixels.
     */
    public static final int ENTITY_PITCH = ENTITY_CELL + ENTITY_GAP;

    private KineticSizes() {}
}
