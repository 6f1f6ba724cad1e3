/*
 * Keeps an immutable copy of the rows, draws only those inside the scrolled window through two
 * subclass hooks, and maps the mouse to a row index. Render refreshes the scroll range and pixel
 * shift before any hit test reads them, so clicks use the last frame's shift. A subclass supplies
 * the drawing, click handling, per-row tooltips and the empty text; only a click it accepts moves
 * the selection.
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
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A vertical list of fixed-height rows with its own scroll bar in the rightmost 6 pixels. A clicked row becomes
 * the selected one when its handler takes the click; an empty list shows the empty text.
 */
public abstract class KineticRowList<T> extends KineticCustomControl {
    private static final int BAR = 6;
    private final int rowHeight;
    private final KineticScrollController scroll = new KineticScrollController();
    private List<T> items = List.of();
    /**
     * Index of the selected row, or -1; it is reset whenever the rows are replaced.
     */
    private int selected = -1;
    private int hovered = -1;
    private int renderedPixels;

    protected KineticRowList(int x, int y, int width, int height, int rowHeight) {
        super(x, y, width, height);
        this.rowHeight = rowHeight;
        setTooltip((Supplier<Component>) () -> hovered >= 0 && hovered < items.size() ? rowTooltip(items.get(hovered), hovered) : null);
    }

    public List<T> items() { return items; }

    public void setItems(List<T> items) {
        this.items = List.copyOf(items);
        // A new list drops the selection, since the old index may point to a different row or to
        // none.
        selected = -1;
        scroll.updateContent(this.items.size() * rowHeight, controlHeight(), rowHeight);
    }

    protected abstract void renderRowBackground(KineticGraphics g, int index, int x, int y, int width, int height,
                                                boolean hovered, boolean selected);

    protected abstract void renderRow(KineticGraphics g, T item, int index, int x, int y, int width, int height,
                                      boolean hovered, boolean selected);

    protected abstract boolean onRowClick(T item, int index, MouseInput input);

    protected abstract Component rowTooltip(T item, int index);

    protected abstract Component emptyText();

    private int rowAt(double x, double y) {
        if (x < controlX() || x >= controlX() + controlWidth() - BAR || y < controlY() || y >= controlY() + controlHeight()) return -1;
        // With rows of 20 scrolled 30 pixels, a point 5 below the top is row (5 + 30) / 20 = 1; a
        // point past the last row gives -1.
        int index = (int) ((y - controlY() + renderedPixels) / rowHeight);
        return index < items.size() ? index : -1;
    }

    @Override
    protected void render(KineticGraphics g, int mouseX, int mouseY, float partialTick) {
        // The range is refreshed every frame as well as in setItems, so it follows the current
        // list and height; with 5 rows of 20 in a 70-pixel view, the shift below is capped at 100
        // - 70 = 30.
        scroll.updateContent(items.size() * rowHeight, controlHeight(), rowHeight);
        // The step-rounded offset may pass the end by part of a row, so the pixels stop at the last row.
        renderedPixels = (int) Math.min(Math.round(scroll.smoothOffset() * rowHeight),
                Math.max(0, items.size() * rowHeight - controlHeight()));
        hovered = rowAt(mouseX, mouseY);
        // An empty list shows only the muted empty text, with no rows and no scroll bar.
        if (items.isEmpty()) {
            g.scrollingTextCentered(emptyText(), controlX() + controlWidth() / 2, controlY() + controlHeight() / 2 - 4,
                    controlWidth() - 8, KineticTheme.current().mutedText(), false);
            return;
        }
        int width = controlWidth() - BAR;
        g.clipped(controlX(), controlY(), controlX() + width, controlY() + controlHeight(), () -> {
            // Only rows that touch the view are drawn: a shift of 30 in a 70-pixel view with rows
            // of 20 starts at row 30 / 20 = 1 and stops before min(size, 100 / 20 + 1).
            int last = Math.min(items.size(), (renderedPixels + controlHeight()) / rowHeight + 1);
            for (int i = renderedPixels / rowHeight; i < last; i++) {
                int y = controlY() + i * rowHeight - renderedPixels;
                // The background is drawn first so the row's content lies over it.
                renderRowBackground(g, i, controlX(), y, width, rowHeight, i == hovered, i == selected);
                renderRow(g, items.get(i), i, controlX(), y, width, rowHeight, i == hovered, i == selected);
            }
        });
        scroll.render(g, mouseX, mouseY, controlX() + controlWidth() - 4, controlY(), 4, controlHeight(), 16);
    }

    @Override
    protected boolean onMouseClick(MouseInput input) {
        // Checked first, so a press on the bar starts a drag rather than a row click.
        if (scroll.beginDrag(input.x(), input.y(), input.button(), controlX() + controlWidth() - 4, controlY(), 4,
                controlHeight(), 16)) return true;
        int index = rowAt(input.x(), input.y());
        // The subclass decides each click; a refused click leaves the selection as it was.
        if (index < 0 || !onRowClick(items.get(index), index, input)) return false;
        selected = index;
        return true;
    }

    @Override
    protected boolean onMouseDrag(MouseDragInput input) { return scroll.drag(input.y(), controlY(), controlHeight(), 16); }

    @Override
    protected boolean onMouseRelease(MouseInput input) { return scroll.release(input.button()); }

    @Override
    protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY()); }
}
