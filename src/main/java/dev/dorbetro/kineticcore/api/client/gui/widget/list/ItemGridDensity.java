/*
 * Fixed pixel measures for laying out an item grid; the grid adds slot size and gap to step from
 * one cell to the next.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget.list;

/** Cell sizes of an item grid: the padding round the cells, the slot, and the gap between slots. */
public enum ItemGridDensity {
    /**
     * 2 px padding, 18 px slots and 2 px gaps, so cells start 20 px apart.
     */
    COMPACT(2, 18, 2);

    private final int padding;
    private final int slotSize;
    private final int gap;

    ItemGridDensity(int padding, int slotSize, int gap) {
        this.padding = padding;
        this.slotSize = slotSize;
        this.gap = gap;
    }

    public int padding() { return padding; }

    public int slotSize() { return slotSize; }

    public int gap() { return gap; }

    /** The step from one cell to the next. */
    public int cellPitch() { return slotSize + gap; }
}
