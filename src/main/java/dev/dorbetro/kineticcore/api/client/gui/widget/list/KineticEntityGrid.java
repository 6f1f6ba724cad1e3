/*
 * Scrollable grid that draws one entity preview for each entry, with outlines for error, selected,
 * current and hovered states. The scroll controller works in rows, and render turns its smooth
 * offset into the pixel offset renderedPixels, which itemAt and tooltipBounds then reuse, so hit
 * tests follow the last rendered frame. The rightmost 6 pixels of the control are kept free of
 * cells, and the scrollbar is drawn in its last 4 pixels. updateRange recomputes the content
 * height from the item count and column count before scrolling or drawing.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget.list;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticSizes;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticEntityPreview;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Scrollable grid of 3D entity previews. */
public final class KineticEntityGrid extends KineticCustomControl {
    private static final int SIZE = KineticSizes.ENTITY_CELL;
    private static final int GAP = KineticSizes.ENTITY_GAP;
    private static final int PITCH = KineticSizes.ENTITY_PITCH;

    private final KineticEntityPreview preview = KineticEntityPreview.create();
    private final KineticScrollController scroll = new KineticScrollController();
    private List<Entry> items = List.of();
    private BiConsumer<Integer, MouseInput> onClick;
    private int renderedPixels;
    private int hovered = -1;

    public KineticEntityGrid(int x, int y, int width, int height) {
        super(x, y, width, height);
        // Bounds are checked again because setItems can replace the list after hovered was last
        // set.
        setTooltip((Supplier<Component>) () -> hovered >= 0 && hovered < items.size()
                ? items.get(hovered).tooltip() : null);
    }

    public void setItems(Collection<Entry> entries) {
        // The entries are copied, so later changes to the caller's collection do not affect the
        // grid; null becomes an empty list.
        items = entries == null ? List.of() : List.copyOf(entries);
        updateRange();
    }

    public List<Entry> items() { return items; }

    public void onClick(BiConsumer<Integer, MouseInput> handler) { onClick = handler; }

    /**
     * Counts the cells that fit beside the 6-pixel strip, adding one GAP because the last cell
     * needs no trailing gap; a width of 200 gives (200 - 6 + 2) / 52 = 3, and the result is never
     * below 1.
     */
    public int columns() { return Math.max(1, (controlWidth() - 6 + GAP) / PITCH); }

    public int scrollOffset() { return scroll.offset(); }

    public void setScrollOffset(int offset) {
        updateRange();
        scroll.setOffset(offset);
    }

    public int itemAt(double x, double y) {
        // Points over the scrollbar strip or outside the control return -1.
        if (x < controlX() || x >= controlX() + controlWidth() - 6
                || y < controlY() || y >= controlY() + controlHeight()) return -1;
        double localX = x - controlX();
        // Adding the scroll offset turns the screen y into a content y.
        double localY = y - controlY() + renderedPixels;
        int col = (int) (localX / PITCH);
        int row = (int) (localY / PITCH);
        // Points in the gap after a cell miss it: localX 55 lands in column 1 (55 % 52 = 3), but
        // localX 51 gives 51 % 52 = 51, which is not below 50, so it returns -1.
        if (col >= columns() || localX % PITCH >= SIZE || localY % PITCH >= SIZE) return -1;
        int index = row * columns() + col;
        return index >= 0 && index < items.size() ? index : -1;
    }

    @Override
    protected int[] tooltipBounds(double mouseX, double mouseY) {
        int index = itemAt(mouseX, mouseY);
        if (index < 0) return null;
        int x = controlX() + index % columns() * PITCH;
        int y = controlY() + index / columns() * PITCH - renderedPixels;
        // The cell is clipped to the visible rows, and null is returned when no part of it remains
        // on screen.
        int top = Math.max(controlY(), y);
        int bottom = Math.min(controlY() + controlHeight(), y + SIZE);
        return bottom > top ? new int[] {x, top, SIZE, bottom - top} : null;
    }

    private void updateRange() {
        // Rows are the item count divided by columns, rounded up, and the content height omits the
        // final gap; 7 items in 3 columns give 3 rows and 3 * 52 - 2 = 154 pixels.
        int rows = (items.size() + columns() - 1) / columns();
        scroll.updateContent(rows == 0 ? 0 : rows * PITCH - GAP, controlHeight(), PITCH);
    }

    @Override
    protected void render(KineticGraphics g, int mouseX, int mouseY, float partialTick) {
        // Recomputed each frame so the scroll range follows the current item count and width.
        updateRange();
        // The smooth offset is measured in rows, so it is multiplied by PITCH to give pixels.
        renderedPixels = (int) Math.round(scroll.smoothOffset() * PITCH);
        hovered = itemAt(mouseX, mouseY);
        int firstRow = renderedPixels / PITCH;
        // Rounding up includes a partly visible last row; with an offset of 60 and a height of
        // 100, rows 1 to 3 are drawn, since lastRow is 211 / 52 = 4 and is exclusive.
        int lastRow = (renderedPixels + controlHeight() + PITCH - 1) / PITCH;
        g.clipped(controlX(), controlY(), controlX() + controlWidth() - 6,
                controlY() + controlHeight(), () -> {
                    for (int i = firstRow * columns(); i < Math.min(items.size(), lastRow * columns()); i++) {
                        int x = controlX() + i % columns() * PITCH;
                        int y = controlY() + i / columns() * PITCH - renderedPixels;
                        Entry entry = items.get(i);
                        KineticTheme.itemSlot(g, x, y, SIZE, false);
                    preview.render(g, entry.entityId(), "grid:" + entry.entityId(),
                                x + 1,
                                y + 1,
                                SIZE - 2,
                                SIZE - 2, i == hovered);
                        // An error outline replaces the selected outline when both flags are set.
                        if (entry.error()) KineticTheme.indicatorOutline(g, x, y, SIZE, SIZE,
                                KineticTheme.Indicator.DANGER);
                        else if (entry.selected()) KineticTheme.indicatorOutline(g, x, y, SIZE, SIZE,
                                KineticTheme.Indicator.SUCCESS);
                        // The state outline sits 1 pixel inside the cell, so it does not overlap
                        // the indicator outline.
                        if (entry.current() || i == hovered) KineticTheme.stateOutline(g,
                                x + 1,
                                y + 1,
                                SIZE - 2,
                                SIZE - 2,
                                entry.current(), i == hovered, false);
                    }
                });
        scroll.render(g, mouseX, mouseY, controlX() + controlWidth() - 4, controlY(), 4,
                controlHeight(), 16);
    }

    @Override
    protected boolean onMouseClick(MouseInput input) {
        // A press on the scrollbar starts a drag and is consumed before any cell hit test.
        if (scroll.beginDrag(input.x(), input.y(), input.button(), controlX() + controlWidth() - 4,
                controlY(), 4, controlHeight(), 16)) return true;
        int index = itemAt(input.x(), input.y());
        // Returns false, leaving the click unconsumed, when no cell is hit or no handler is set.
        if (index < 0 || onClick == null) return false;
        onClick.accept(index, input);
        return true;
    }

    @Override
    protected boolean onMouseDrag(MouseDragInput input) {
        return scroll.drag(input.y(), controlY(), controlHeight(), 16);
    }

    @Override
    protected boolean onMouseRelease(MouseInput input) {
        return scroll.release(input.button());
    }

    @Override
    protected boolean onMouseScroll(ScrollInput input) {
        return scroll.scroll(input.deltaY());
    }

    public record Entry(String entityId, Component tooltip, boolean selected,
                        boolean current, boolean error) {
        /**
         * Shorter form for entries that are neither current nor in error.
         */
        public Entry(String entityId, Component tooltip, boolean selected) {
            this(entityId, tooltip, selected, false, false);
        }
    }
}
