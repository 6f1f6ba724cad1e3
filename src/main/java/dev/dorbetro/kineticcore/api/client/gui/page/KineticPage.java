/*
 * Base class for page content: subclasses build widgets in build and override the draw and input
 * hooks, while the host is reached through a field that PageHostAccess sets. Every call that needs
 * the host does nothing until then, so a page can be built and configured before it is shown.
 * Input hooks return true to mark an event as used, and the defaults take nothing.
 */
package dev.dorbetro.kineticcore.api.client.gui.page;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticEntityPreview;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen's content on the 640x360 design canvas. The host builds it into widgets, draws the background, the
 * widgets, the foreground and the tooltips in that order, and hands it the input no overlay or widget took.
 * Page state lives in fields and outlives rebuilds; widgets do not.
 */
public abstract class KineticPage {
    private final Component title;
    /**
     * Pages pause the game unless a subclass turns it off in its constructor, as the selector
     * pages do.
     */
    boolean pausesGame = true;
    /**
     * Package-private so PageHostAccess can set it; null until the host attaches the page.
     */
    PageHost host;

    protected KineticPage(Component title) {
        this.title = title;
    }

    public Component title() { return title; }

    protected void setPausesGame(boolean pauses) { pausesGame = pauses; }

    /**
     * Fixed at the design canvas size whatever the window, so layouts use constant coordinates,
     * such as 320 for the centre.
     */
    public int width() { return PageHost.CANVAS_WIDTH; }

    public int height() { return PageHost.CANVAS_HEIGHT; }

    /** Drops every widget and builds the page again. */
    public void rebuild() {
        if (host != null) host.rebuildUi();
    }

    /** Returns to the screen that was open before this page. */
    public void navigateBack() {
        if (host != null) host.navigateBack();
    }

    protected void focus(AbstractWidget widget) {
        if (host != null) host.focus(widget);
    }

    protected void openDialog(Component title, Component message, Component confirm, Component cancel,
                              Runnable onConfirm, Runnable onCancel) {
        if (host != null) host.openDialog(title, message, confirm, cancel, onConfirm, onCancel);
    }

    protected void openContextMenu(double x, double y, List<KineticOverlays.MenuItem> items) {
        if (host != null) host.openContextMenu(x, y, items);
    }

    /** Shows these lines as this frame's tooltip; called from {@link #renderTooltips}. */
    protected void showTooltip(List<Component> lines) {
        if (host != null) host.showTooltip(lines);
    }

    /** For this frame, the wheel over the rectangle zooms the preview's view under the key. */
    protected void registerPreviewZoomArea(KineticEntityPreview preview, String key, int x, int y, int width, int height) {
        if (host != null) host.registerPreviewZoomArea(preview, key, x, y, width, height);
    }

    /** Named views a review tool can switch to. */
    public List<ReviewView> reviewViews() { return List.of(); }

    /**
     * Called on every build and rebuild with a fresh builder, so it has to read its values from
     * fields each time, as ItemPage does with its query.
     */
    protected abstract void build(KineticUi ui);

    protected void renderBackground(KineticGraphics g, int mouseX, int mouseY, float partialTick) {}

    protected void renderForeground(KineticGraphics g, int mouseX, int mouseY, float partialTick) {}

    protected void renderTooltips(int mouseX, int mouseY) {}

    /** Escape asks this first; true keeps the page open. */
    protected boolean onCloseRequested() { return false; }

    /**
     * Called once per client tick while shown; this is where deferred work goes, such as a rebuild
     * asked for inside a widget's callback.
     */
    protected void onTick() {}

    /**
     * Each input hook returns true when the page used the event; the default false lets the host
     * treat it as unhandled.
     */
    protected boolean onMouseClick(MouseInput input) { return false; }

    protected boolean onMouseDrag(MouseDragInput input) { return false; }

    protected boolean onMouseRelease(MouseInput input) { return false; }

    protected boolean onMouseScroll(ScrollInput input) { return false; }

    /**
     * A name and the action that switches the page to that view.
     */
    public record ReviewView(String id, Runnable show) {}
}
