/*
 * Contract between a page and the screen that shows it. The page builds widgets and asks the host
 * to place, focus, rebuild, go back, open a dialog or context menu, show a tooltip or register a
 * preview zoom area. All coordinates are in canvas pixels.
 */
package dev.dorbetro.kineticcore.internal.client.gui.page;

import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticEntityPreview;

import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** The screen that shows one page on the design canvas, and what the page asks of it. */
public interface PageHost {
    /** Pages are laid out on this canvas; the host fits it into the window. */
    int CANVAS_WIDTH = 640;
    int CANVAS_HEIGHT = 360;

    /**
     * The page this host shows.
     */
    KineticPage page();

    /**
     * Asks the host to build the page's widgets again.
     */
    void rebuildUi();

    void navigateBack();

    /** Adds a built widget; inside a viewport it is clipped to it and shifted up by its offset. */
    void place(AbstractWidget widget, Viewport viewport);

    void focus(AbstractWidget widget);

    void openDialog(Component title, Component message, Component confirm, Component cancel,
                    Runnable onConfirm, Runnable onCancel);

    /**
     * Opens a menu of items at the point given in canvas coordinates.
     */
    void openContextMenu(double x, double y, List<KineticOverlays.MenuItem> items);

    void showTooltip(List<Component> lines);

    /**
     * Marks a rectangle where the wheel zooms the preview under the given key.
     */
    void registerPreviewZoomArea(KineticEntityPreview preview, String key, int x, int y, int width, int height);

    /** A clipping rectangle (corners) whose content scrolls up by the offset, in pixels, read each frame. */
    record Viewport(int x1, int y1, int x2, int y2, DoubleSupplier offset) {
        public boolean contains(double x, double y) {
            // Half-open: the right and bottom edges are outside, so a viewport from 0 to 100
            // contains x 99 but not x 100.
            return x >= x1 && y >= y1 && x < x2 && y < y2;
        }
    }
}
