/*
 * Bridges the internal host to a page's package-private fields and protected hooks, which code
 * outside this package cannot reach on its own. Each method forwards to the page unchanged. attach
 * has to come before anything that relies on the host, since a page's host calls do nothing while
 * the host is null.
 */
package dev.dorbetro.kineticcore.api.client.gui.page;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;

/** The host screen's way into a page's protected hooks; pages and mods have no use for it. */
public final class PageHostAccess {
    private PageHostAccess() {}

    /**
     * Overwrites any earlier host, so a page attached to a second screen forwards its calls there
     * from then on.
     */
    public static void attach(KineticPage page, PageHost host) { page.host = host; }

    public static boolean pausesGame(KineticPage page) { return page.pausesGame; }

    public static void build(KineticPage page, KineticUi ui) { page.build(ui); }

    public static void renderBackground(KineticPage page, KineticGraphics g, int mx, int my, float pt) {
        page.renderBackground(g, mx, my, pt);
    }

    public static void renderForeground(KineticPage page, KineticGraphics g, int mx, int my, float pt) {
        page.renderForeground(g, mx, my, pt);
    }

    public static void renderTooltips(KineticPage page, int mx, int my) { page.renderTooltips(mx, my); }

    public static boolean onCloseRequested(KineticPage page) { return page.onCloseRequested(); }

    public static void onTick(KineticPage page) { page.onTick(); }

    public static boolean onMouseClick(KineticPage page, MouseInput input) { return page.onMouseClick(input); }

    public static boolean onMouseDrag(KineticPage page, MouseDragInput input) { return page.onMouseDrag(input); }

    public static boolean onMouseRelease(KineticPage page, MouseInput input) { return page.onMouseRelease(input); }

    public static boolean onMouseScroll(KineticPage page, ScrollInput input) { return page.onMouseScroll(input); }
}
