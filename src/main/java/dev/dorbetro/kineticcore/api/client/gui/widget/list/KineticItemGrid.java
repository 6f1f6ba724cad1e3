/*
 * Lays a fixed list of item cells out in as many columns as fit, scrolls them with its own
 * controller, and maps the mouse to a cell index. Each render sets the scroll range, turns the
 * offset into a pixel shift and finds the hovered cell, which drives both the hover outline and
 * the tooltip. Clicks reuse the shift from the last frame drawn.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget.list;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Scrollable grid of item slots. The rightmost 6 pixels hold the scroll bar. A left click on an enabled cell
 * gives its index; other buttons are left to the page.
 */
public class KineticItemGrid extends KineticCustomControl {
    private final ItemGridDensity density;
    private final List<ItemGridItem> items;
    private final KineticScrollController scroll = new KineticScrollController();
    private IntConsumer onClick;
    private boolean decorations;
    private int renderedPixels;
    private int hovered = -1;

    public KineticItemGrid(int x, int y, int width, int height, ItemGridDensity density, List<ItemGridItem> items) {
        super(x, y, width, height);
        this.density = density;
        // Copied, so later changes to the caller's list do not reach the grid.
        this.items = List.copyOf(items);
        setTooltip((Supplier<Component>) () -> hovered >= 0 && hovered < this.items.size() ? this.items.get(hovered).tooltip() : null);
    }

    public void onClick(IntConsumer handler) { onClick = handler; }

    public void setDecorations(boolean decorations) { this.decorations = decorations; }

    private int columns() {
        // n cells take n * pitch - gap pixels beside the bar and padding, which is why the gap is
        // added back: width 100 gives (100 - 6 - 4 + 2) / 20 = 4, and at least one column is
        // always kept.
        return Math.max(1, (controlWidth() - 6 - 2 * density.padding() + density.gap()) / density.cellPitch());
    }

    /** The index of the cell under the point, or -1 off every cell. */
    public int itemAt(double x, double y) {
        if (x < controlX() || x >= controlX() + controlWidth() - 6 || y < controlY() || y >= controlY() + controlHeight()) return -1;
        double localX = x - controlX() - density.padding();
        double localY = y - controlY() - density.padding() + renderedPixels;
        int pitch = density.cellPitch();
        // A remainder past the slot size falls in a gap: with pitch 20, localX 19 hits no cell.
        if (localX < 0 || localY < 0 || localX % pitch >= density.slotSize() || localY % pitch >= density.slotSize()) return -1;
        int col = (int) (localX / pitch);
        int index = (int) (localY / pitch) * columns() + col;
        // The space right of the last column and the unfilled end of the last row both give -1.
        return col < columns() && index < items.size() ? index : -1;
    }

    private void updateRange() {
        int rows = (items.size() + columns() - 1) / columns();
        // The height drops the trailing gap and adds padding on both sides: 10 items in 4 columns
        // make 3 rows, so 3 * 20 - 2 + 4 = 62 pixels.
        scroll.updateContent(rows == 0 ? 0 : rows * density.cellPitch() - density.gap() + 2 * density.padding(),
                controlHeight(), density.cellPitch());
    }

    @Override
    protected void render(KineticGraphics g, int mouseX, int mouseY, float partialTick) {
        updateRange();
        // The offset times the pitch, rounded, is the pixel shift that itemAt also reads.
        renderedPixels = (int) Math.round(scroll.smoothOffset() * density.cellPitch());
        hovered = itemAt(mouseX, mouseY);
        int size = density.slotSize();
        g.clipped(controlX(), controlY(), controlX() + controlWidth() - 6, controlY() + controlHeight(), () -> {
            for (int i = 0; i < items.size(); i++) {
                ItemGridItem item = items.get(i);
                int x = controlX() + density.padding() + i % columns() * density.cellPitch();
                int y = controlY() + density.padding() + i / columns() * density.cellPitch() - renderedPixels;
                KineticTheme.itemSlot(g, x, y, size, item.selected());
                if (item.stack().isEmpty() && item.emptyIcon() != null) g.texture(item.emptyIcon(), x + (size - 16) / 2, y + (size - 16) / 2, 16, 16);
                else g.item(item.stack(), x + (size - 16) / 2, y + (size - 16) / 2, decorations);
                // An error outline wins over the cell's own outline; other outlines map by name
                // onto KineticTheme.Indicator, and valueOf throws if a name is missing there.
                if (item.error()) KineticTheme.indicatorOutline(g, x, y, size, size, KineticTheme.Indicator.DANGER);
                else if (item.outline() != ItemGridOutline.NONE) KineticTheme.indicatorOutline(g, x, y, size, size,
                        KineticTheme.Indicator.valueOf(item.outline().name()));
                if (i == hovered) KineticTheme.stateOutline(g, x, y, size, size, false, true, !item.enabled());
            }
        });
        scroll.render(g, mouseX, mouseY, controlX() + controlWidth() - 4, controlY(), 4, controlHeight(), 16);
    }

    @Override
    protected boolean onMouseClick(MouseInput input) {
        // Checked first, so a press on the 4-pixel bar starts a drag and never picks a cell.
        if (scroll.beginDrag(input.x(), input.y(), input.button(), controlX() + controlWidth() - 4, controlY(), 4,
                controlHeight(), 16)) return true;
        int index = itemAt(input.x(), input.y());
        // Returning false leaves other buttons, disabled cells, gaps and a grid with no handler to
        // the page.
        if (!input.isLeft() || index < 0 || !items.get(index).enabled() || onClick == null) return false;
        onClick.accept(index);
        return true;
    }

    @Override
    protected boolean onMouseDrag(MouseDragInput input) { return scroll.drag(input.y(), controlY(), controlHeight(), 16); }

    @Override
    protected boolean onMouseRelease(MouseInput input) { return scroll.release(input.button()); }

    @Override
    protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY()); }
}
