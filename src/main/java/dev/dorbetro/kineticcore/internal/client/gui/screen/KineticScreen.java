/*
 * Holds the state behind the input routing: each widget's viewport, the press holder, the open
 * dialog or menu, the frame's tooltip and the zoom areas. build clears viewports and any press,
 * then the page adds its widgets through place. render clears the zoom areas and the tooltip each
 * frame, and the page refills them while it draws, so scrolling and tooltips use what the last
 * frame registered. Screen coordinates are converted to the canvas, by the scale and the centring
 * margins, before anything else sees them.
 */
package dev.dorbetro.kineticcore.internal.client.gui.screen;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.page.PageHostAccess;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticEntityPreview;
import dev.dorbetro.kineticcore.internal.client.gui.layout.LayoutEditor;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;
import dev.dorbetro.kineticcore.internal.client.gui.page.WidgetTooltip;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The screen that hosts one page on the 640x360 design canvas, scaled to fit the window and centred. Input is
 * turned into design space and goes first to an open dialog, then to the layout editor, then to an open menu,
 * then to the widgets (topmost first), then to the page. The editor's save prompt is such a dialog, so the dialog
 * comes before the editor. Drags and the release go to whoever took the press.
 */
public class KineticScreen extends Screen implements PageHost {
    /**
     * GLFW key codes for Escape, Enter and keypad Enter.
     */
    private static final int ESCAPE = 256, ENTER = 257, KEYPAD_ENTER = 335;
    /**
     * Overlay sizes in canvas pixels: menu row and separator heights, dialog size and dialog
     * button width.
     */
    private static final int MENU_ROW = 14, MENU_SEPARATOR = 5, DIALOG_W = 240, DIALOG_H = 100, BUTTON_W = 80;
    private final KineticPage page;
    private final Screen parent;
    /**
     * Widgets are keyed by identity; only widgets placed inside a viewport have an entry.
     */
    private final Map<AbstractWidget, Viewport> viewports = new IdentityHashMap<>();
    /**
     * Refilled every frame while the page draws, and read by mouseScrolled.
     */
    private final List<ZoomArea> zoomAreas = new ArrayList<>();
    /**
     * The widget that took the last press. It receives the drags and the release, then is cleared.
     */
    private GuiEventListener pressed;
    /**
     * True when the page itself accepted the press, so drags and the release go to the page.
     */
    private boolean pagePressed;
    /**
     * Tooltip lines for the current frame, reset at the start of render.
     */
    private List<Component> tooltip;
    /**
     * At most one dialog exists; while it is set it takes all input except what the layout editor
     * handles on release and drag.
     */
    private Dialog dialog;
    private Menu menu;

    private record ZoomArea(KineticEntityPreview preview, String key, int x, int y, int width, int height) {}

    private record Dialog(Component title, Component message, Component confirm, Component cancel,
                          Runnable onConfirm, Runnable onCancel) {}

    private record Menu(int x, int y, int width, List<KineticOverlays.MenuItem> items) {}

    public KineticScreen(KineticPage page, Screen parent) {
        super(page.title());
        this.page = page;
        this.parent = parent;
        // The page is attached to this host at construction, before init builds it.
        PageHostAccess.attach(page, this);
    }

    @Override
    public KineticPage page() { return page; }

    @Override
    protected void init() { build(); }

    private void build() {
        // A rebuild forgets viewports and any press in progress, because the old widgets are gone.
        viewports.clear();
        pressed = null;
        PageHostAccess.build(page, new KineticUi(this, null));
    }

    /** Drops every widget and builds the page again; safe while a click is being handled. */
    @Override
    public void rebuildUi() {
        clearWidgets();
        build();
    }

    @Override
    public void navigateBack() { minecraft.setScreen(parent); }

    @Override
    public void place(AbstractWidget widget, Viewport viewport) {
        // Widgets outside a viewport get no entry, so lookups for them return null.
        if (viewport != null) viewports.put(widget, viewport);
        addRenderableWidget(widget);
    }

    @Override
    public void focus(AbstractWidget widget) { setFocused(widget); }

    @Override
    public void openDialog(Component title, Component message, Component confirm, Component cancel,
                           Runnable onConfirm, Runnable onCancel) {
        // Opening a dialog closes any menu, so the two never show at once.
        menu = null;
        dialog = new Dialog(title, message, confirm, cancel, onConfirm, onCancel);
    }

    @Override
    public void openContextMenu(double x, double y, List<KineticOverlays.MenuItem> items) {
        // A menu is at least 80 pixels wide, or the widest label plus 20 if that is wider.
        int width = 80;
        for (KineticOverlays.MenuItem item : items) width = Math.max(width, font.width(item.label()) + 20);
        int height = menuHeight(items);
        // Shifts the menu left or up to keep it on the canvas: a 100-wide menu at x 600 opens at x
        // 540. The items are copied into an unmodifiable list.
        menu = new Menu((int) Math.min(x, CANVAS_WIDTH - width), (int) Math.min(y, CANVAS_HEIGHT - height), width, List.copyOf(items));
    }

    @Override
    public void showTooltip(List<Component> lines) { tooltip = lines; }

    @Override
    public void registerPreviewZoomArea(KineticEntityPreview preview, String key, int x, int y, int width, int height) {
        zoomAreas.add(new ZoomArea(preview, key, x, y, width, height));
    }

    @Override
    public boolean isPauseScreen() { return PageHostAccess.pausesGame(page); }

    @Override
    public void tick() { PageHostAccess.onTick(page); }

    /** Escape: the page may keep itself open (for example to ask first); otherwise it goes back. */
    @Override
    public void onClose() {
        if (!PageHostAccess.onCloseRequested(page)) navigateBack();
    }

    // ---- design space ----

    private double scale() { return Math.min(width / (double) CANVAS_WIDTH, height / (double) CANVAS_HEIGHT); }

    /**
     * Removes the letterbox margin and divides by the scale. In a 1280x900 window the scale is
     * min(2, 2.5) = 2 and the horizontal margin is 0, so screen x 640 maps to design x 320.
     */
    private double designX(double x) { return (x - (width - CANVAS_WIDTH * scale()) / 2) / scale(); }

    /**
     * In the same 1280x900 window the vertical margin is (900 - 720) / 2 = 90, so screen y 90 maps
     * to design y 0.
     */
    private double designY(double y) { return (y - (height - CANVAS_HEIGHT * scale()) / 2) / scale(); }

    /** The widget's own y for a design y: inside a viewport the content is shifted up by its offset. */
    private double widgetY(GuiEventListener widget, double y) {
        Viewport viewport = viewports.get(widget);
        // Viewport content is drawn shifted up, so a design point maps to a larger widget y: with
        // offset 44, design y 100 hits widget y 144.
        return viewport == null ? y : y + viewport.offset().getAsDouble();
    }

    /** Widgets in drawing order: as added, but the focused one last, so an open dropdown list lies on top. */
    private List<AbstractWidget> layers() {
        List<AbstractWidget> layers = new ArrayList<>();
        for (GuiEventListener child : children()) {
            // Only AbstractWidget children are drawn and hit-tested.
            if (child instanceof AbstractWidget widget && child != getFocused()) layers.add(widget);
        }
        if (getFocused() instanceof AbstractWidget focused) layers.add(focused);
        return layers;
    }

    /** The widget under the point, topmost first; viewport children only inside their viewport. */
    private AbstractWidget widgetAt(double x, double y) {
        List<AbstractWidget> layers = layers();
        // Walks from the top layer down, so the focused widget wins where widgets overlap.
        for (int i = layers.size() - 1; i >= 0; i--) {
            AbstractWidget widget = layers.get(i);
            Viewport viewport = viewports.get(widget);
            // A viewport child outside its viewport is clipped away and cannot be hit.
            if (viewport != null && !viewport.contains(x, y)) continue;
            if (widget.isMouseOver(x, widgetY(widget, y))) return widget;
        }
        return null;
    }

    // ---- input ----

    @Override
    public boolean mouseClicked(double screenX, double screenY, int button) {
        double x = designX(screenX);
        double y = designY(screenY);
        // Past an open dialog, the layout editor gets the event first, in design space.
        if (dialog == null && LayoutEditor.mouseClicked(this, x, y, button)) return true;
        // An open dialog or menu takes every click, even one outside it.
        if (dialog != null) return dialogClick(x, y);
        if (menu != null) return menuClick(x, y);
        AbstractWidget widget = widgetAt(x, y);
        // Focus follows the click, and clicking empty space clears it.
        setFocused(widget);
        // Plain widgets take every press inside them, disabled ones too, so it cannot reach what lies beneath;
        // a custom control's hook decides for itself.
        if (widget != null && (widget.mouseClicked(x, widgetY(widget, y), button) || !(widget instanceof KineticCustomControl))) {
            // A rebuild during the click drops the widget, and with it the press.
            if (children().contains(widget)) pressed = widget;
            return true;
        }
        // Reached only when no widget took the press.
        pagePressed = PageHostAccess.onMouseClick(page, new MouseInput(x, y, button));
        return pagePressed;
    }

    @Override
    public boolean mouseDragged(double screenX, double screenY, int button, double dx, double dy) {
        double x = designX(screenX);
        double y = designY(screenY);
        // The layout editor gets the event first, in design space.
        if (LayoutEditor.mouseDragged(this, x, y, button)) return true;
        // Drag deltas are divided by the scale so they are in canvas pixels too.
        if (pressed != null) return pressed.mouseDragged(x, widgetY(pressed, y), button, dx / scale(), dy / scale());
        return pagePressed && PageHostAccess.onMouseDrag(page, new MouseDragInput(x, y, button, dx / scale(), dy / scale()));
    }

    @Override
    public boolean mouseReleased(double screenX, double screenY, int button) {
        double x = designX(screenX);
        double y = designY(screenY);
        // The layout editor gets the event first, in design space.
        if (LayoutEditor.mouseReleased(x, y, button)) return true;
        // Both holders are cleared before the release is delivered, so the next press always
        // starts with no holder.
        GuiEventListener holder = pressed;
        boolean pageHeld = pagePressed;
        pressed = null;
        pagePressed = false;
        if (holder != null) return holder.mouseReleased(x, widgetY(holder, y), button);
        return pageHeld && PageHostAccess.onMouseRelease(page, new MouseInput(x, y, button));
    }

    @Override
    public boolean mouseScrolled(double screenX, double screenY, double scrollX, double scrollY) {
        double x = designX(screenX);
        double y = designY(screenY);
        // Past an open dialog, the layout editor gets the event first, in design space.
        if (dialog == null && LayoutEditor.mouseScrolled(this, x, y, scrollY)) return true;
        // Open overlays swallow the wheel, so nothing beneath them scrolls.
        if (dialog != null || menu != null) return true;
        AbstractWidget widget = widgetAt(x, y);
        if (widget != null && widget.mouseScrolled(x, widgetY(widget, y), scrollX, scrollY)) return true;
        // Zoom areas are checked only if no widget took the scroll, and the first area under the
        // pointer decides the result.
        for (ZoomArea area : zoomAreas) {
            if (KineticTheme.hovering((int) Math.floor(x), (int) Math.floor(y), area.x(), area.y(), area.width(), area.height())) {
                return area.preview().zoom(area.key(), scrollY);
            }
        }
        // The page gets the wheel last.
        return PageHostAccess.onMouseScroll(page, new ScrollInput(x, y, scrollX, scrollY));
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Past an open dialog, the layout editor gets the event first, in design space.
        if (dialog == null && LayoutEditor.keyPressed(this, key, modifiers)) return true;
        if (dialog != null) {
            // Escape cancels and Enter confirms; every other key is swallowed while the dialog is
            // open.
            if (key == ESCAPE) closeDialog(false);
            else if (key == ENTER || key == KEYPAD_ENTER) closeDialog(true);
            return true;
        }
        if (menu != null) {
            // Only Escape closes the menu, and every key is swallowed.
            if (key == ESCAPE) menu = null;
            return true;
        }
        // The focused widget sees the key before Escape can close the screen.
        if (getFocused() != null && getFocused().keyPressed(key, scanCode, modifiers)) return true;
        if (key == ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Past an open dialog, the layout editor gets the event first, in design space.
        if (dialog == null && LayoutEditor.charTyped(c)) return true;
        // Unlike keys, typed characters are reported as unhandled while an overlay is open.
        if (dialog != null || menu != null) return false;
        return getFocused() != null && getFocused().charTyped(c, modifiers);
    }

    // ---- overlays ----

    private int[] dialogRect() {
        // Centred on the canvas: x = (640 - 240) / 2 = 200 and y = (360 - 100) / 2 = 130.
        return new int[] {(CANVAS_WIDTH - DIALOG_W) / 2, (CANVAS_HEIGHT - DIALOG_H) / 2, DIALOG_W, DIALOG_H};
    }

    /** The confirm button is left of the centre, the cancel button right of it, both at the dialog's foot. */
    private int[] dialogButton(boolean confirm) {
        int[] d = dialogRect();
        // Confirm sits at x 320 - 84 = 236 and cancel at x 324, both at y 130 + 74 = 204.
        return new int[] {d[0] + d[2] / 2 + (confirm ? -BUTTON_W - 4 : 4), d[1] + d[3] - 26, BUTTON_W, 20};
    }

    private boolean dialogClick(double x, double y) {
        // A click outside both buttons leaves the dialog open but is still consumed.
        for (boolean confirm : new boolean[] {true, false}) {
            int[] b = dialogButton(confirm);
            if (KineticTheme.hovering((int) Math.floor(x), (int) Math.floor(y), b[0], b[1], b[2], b[3])) closeDialog(confirm);
        }
        return true;
    }

    private void closeDialog(boolean confirmed) {
        // The dialog is cleared before its action runs, so the action can open a new dialog
        // without that dialog being wiped.
        Dialog closing = dialog;
        dialog = null;
        Runnable action = confirmed ? closing.onConfirm() : closing.onCancel();
        if (action != null) action.run();
    }

    private static int menuHeight(List<KineticOverlays.MenuItem> items) {
        // Starts at 4 for 2 pixels of padding above and below: two items and a separator give 4 +
        // 14 + 14 + 5 = 37.
        int height = 4;
        for (KineticOverlays.MenuItem item : items) {
            height += item.kind() == KineticOverlays.MenuItem.Kind.SEPARATOR ? MENU_SEPARATOR : MENU_ROW;
        }
        return height;
    }

    /** The menu item under the point, or null; separators count as items. */
    private KineticOverlays.MenuItem menuItemAt(double x, double y) {
        if (menu == null || x < menu.x() || x >= menu.x() + menu.width()) return null;
        // Items start 2 pixels below the menu's top, matching renderOverlays.
        int top = menu.y() + 2;
        for (KineticOverlays.MenuItem item : menu.items()) {
            int height = item.kind() == KineticOverlays.MenuItem.Kind.SEPARATOR ? MENU_SEPARATOR : MENU_ROW;
            if (y >= top && y < top + height) return item;
            top += height;
        }
        return null;
    }

    /** A click on an item closes the menu and runs it; a click outside only closes it. */
    private boolean menuClick(double x, double y) {
        KineticOverlays.MenuItem item = menuItemAt(x, y);
        // Clicking a separator keeps the menu open.
        if (item != null && item.kind() == KineticOverlays.MenuItem.Kind.SEPARATOR) return true;
        // The menu is closed before the action runs, so the action can open a new menu.
        menu = null;
        if (item != null && item.action() != null) item.action().run();
        return true;
    }

    // ---- drawing ----

    @Override
    public void render(GuiGraphicsExtractor graphics, int screenX, int screenY, float partialTick) {
        // The pointer is floored to whole canvas pixels for hover tests.
        int mx = (int) Math.floor(designX(screenX));
        int my = (int) Math.floor(designY(screenY));
        boolean overlay = dialog != null || menu != null;
        // While the layout editor edits or its command line is open, the page shows no hover and no tooltips.
        boolean editing = LayoutEditor.active() || LayoutEditor.commandLineOpen();
        graphics.pose().pushMatrix();
        graphics.pose().translate((float) ((width - CANVAS_WIDTH * scale()) / 2), (float) ((height - CANVAS_HEIGHT * scale()) / 2));
        graphics.pose().scale((float) scale(), (float) scale());
        KineticGraphics g = new GuiGraphicsAdapter(graphics);
        // Cleared each frame, so the page re-registers its areas and may set a tooltip while it
        // draws below.
        zoomAreas.clear();
        tooltip = null;
        PageHostAccess.renderBackground(page, g, mx, my, partialTick);
        // During overlays or editing, widgets get a far-off pointer so none draws as hovered; half
        // of MIN_VALUE leaves room to add offsets without wrapping.
        for (AbstractWidget widget : layers()) renderWidget(graphics, widget, overlay || editing ? Integer.MIN_VALUE / 2 : mx, my, partialTick);
        PageHostAccess.renderForeground(page, g, mx, my, partialTick);
        if (!overlay && !editing) {
            PageHostAccess.renderTooltips(page, mx, my);
            // A widget tooltip is used only if the page set none.
            AbstractWidget widget = tooltip == null ? widgetAt(mx, my) : null;
            Component line = widget instanceof WidgetTooltip source ? source.tooltipAt(mx, widgetY(widget, my)) : null;
            if (line != null) tooltip = List.of(line);
        } else if (menu != null && menuItemAt(mx, my) != null && menuItemAt(mx, my).tooltip() != null) {
            tooltip = List.of(menuItemAt(mx, my).tooltip());
        }
        renderOverlays(g, mx, my);
        // The layout editor draws its chrome last, over everything else.
        LayoutEditor.render(g, this, mx, my);
        graphics.pose().popMatrix();
        // The tooltip is queued after the pose is popped, at the unscaled screen position.
        if (tooltip != null && !tooltip.isEmpty()) graphics.setComponentTooltipForNextFrame(font, tooltip, screenX, screenY);
    }

    private void renderWidget(GuiGraphicsExtractor graphics, AbstractWidget widget, int mx, int my, float partialTick) {
        Viewport viewport = viewports.get(widget);
        // Widgets outside any viewport draw with the raw pointer.
        if (viewport == null) {
            widget.render(graphics, mx, my, partialTick);
            return;
        }
        float offset = (float) viewport.offset().getAsDouble();
        // Hover inside a viewport needs the pointer to be within it; otherwise the widget gets a
        // far-off position.
        boolean inside = viewport.contains(mx, my);
        graphics.enableScissor(viewport.x1(), viewport.y1(), viewport.x2(), viewport.y2());
        graphics.pose().pushMatrix();
        // The content moves up by the offset and the pointer y moves down by it, so both agree
        // with widgetY.
        graphics.pose().translate(0, -offset);
        widget.render(graphics, inside ? mx : Integer.MIN_VALUE / 2, inside ? (int) Math.floor(my + offset) : Integer.MIN_VALUE / 2, partialTick);
        graphics.pose().popMatrix();
        graphics.disableScissor();
    }

    private void renderOverlays(KineticGraphics g, int mx, int my) {
        KineticTheme.Palette palette = KineticTheme.current();
        g.push();
        // Overlays are raised one stratum so they draw over the widgets.
        g.raise(1);
        if (menu != null) {
            KineticTheme.panel(g, menu.x(), menu.y(), menu.width(), menuHeight(menu.items()));
            int top = menu.y() + 2;
            for (KineticOverlays.MenuItem item : menu.items()) {
                if (item.kind() == KineticOverlays.MenuItem.Kind.SEPARATOR) {
                    g.fill(menu.x() + 4, top + 2, menu.x() + menu.width() - 4, top + 3, palette.border());
                    top += MENU_SEPARATOR;
                    continue;
                }
                // The hover highlight uses menuItemAt, the same hit test that clicks use.
                if (item == menuItemAt(mx, my)) g.fill(menu.x() + 1, top, menu.x() + menu.width() - 1, top + MENU_ROW, palette.panelAlt());
                if (item.checked()) g.text("✔", menu.x() + 4, top + 3, palette.accent(), false);
                g.scrollingText(item.label(), menu.x() + 14, top + 3, menu.width() - 18,
                        item.kind() == KineticOverlays.MenuItem.Kind.DANGER ? palette.danger() : palette.text(), false);
                top += MENU_ROW;
            }
        }
        if (dialog != null) {
            // Dims the whole canvas behind the dialog with half-opacity black.
            g.fill(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, 0x80000000);
            int[] d = dialogRect();
            KineticTheme.panel(g, d[0], d[1], d[2], d[3]);
            g.scrollingTextCentered(dialog.title(), d[0] + d[2] / 2, d[1] + 8, d[2] - 12, palette.text(), false);
            g.scrollingTextCentered(dialog.message(), d[0] + d[2] / 2, d[1] + 32, d[2] - 12, palette.mutedText(), false);
            for (boolean confirm : new boolean[] {true, false}) {
                int[] b = dialogButton(confirm);
                KineticTheme.stateSurface(g, b[0], b[1], b[2], b[3], KineticTheme.Surface.PANEL_ALT, false,
                        KineticTheme.hovering(mx, my, b[0], b[1], b[2], b[3]), false);
                g.scrollingTextCentered(confirm ? dialog.confirm() : dialog.cancel(), b[0] + b[2] / 2, b[1] + 6, b[2] - 6, palette.text(), false);
            }
        }
        g.pop();
    }
}
