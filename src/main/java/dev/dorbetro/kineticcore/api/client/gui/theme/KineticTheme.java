/*
 * Holds the one fixed palette and draws every themed shape KineticCore widgets use: surfaces,
 * outlines, state outlines, indicator colours and item slots. All drawing funnels through the
 * private fill and outline, which check GuiStyle.modern() on every call and either draw rounded
 * shapes on the unwrapped graphics or plain rectangles, so switching style changes the next frame
 * without touching callers. Widgets call stateSurface or stateOutline each frame with their own
 * selected, hovered and disabled flags, then draw their text on top.
 */
package dev.dorbetro.kineticcore.api.client.gui.theme;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;
import dev.dorbetro.kineticcore.internal.client.gui.theme.GuiStyle;
import dev.dorbetro.kineticcore.internal.client.gui.theme.RoundedShapes;
import dev.dorbetro.kineticcore.internal.client.gui.theme.SelectionPulse;

/**
 * Colours and standard shapes of KineticCore screens. The modern style rounds surfaces and outlines; the
 * classic style draws square ones.
 */
public final class KineticTheme {
    /**
     * Corner radius of every rounded fill and outline in the modern style; the classic style never
     * reads it.
     */
    private static final float RADIUS = 3f;
    /**
     * The single palette; current() always returns this same instance, so callers may read colours
     * from it on every frame.
     */
    private static final Palette PALETTE = new Palette(0xF0181A20, 0xF0222630, 0xFF0E1014, 0xFF3A404C,
            0xFF4C7EDB, 0xFF7FA6F0, 0xFFE8EAF0, 0xFF9098A8, 0xFF4CC46A, 0xFFE0A030, 0xFFE04848);

    private KineticTheme() {}

    public record Palette(int panel, int panelAlt, int field, int border, int accent, int accentHover,
                          int text, int mutedText, int success, int warning, int danger) {}

    public enum Surface { PANEL, PANEL_ALT }

    public enum Indicator { SUCCESS, WARNING, DANGER }

    public static Palette current() { return PALETTE; }

    /**
     * Half-open box test: the left and top edges count, the right and bottom do not, so x 10 with
     * width 20 covers mouseX 10 to 29.
     */
    public static boolean hovering(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public static int indicatorColor(Indicator indicator) {
        return switch (indicator) {
            case SUCCESS -> PALETTE.success();
            case WARNING -> PALETTE.warning();
            case DANGER -> PALETTE.danger();
        };
    }

    public static void panel(KineticGraphics g, int x, int y, int width, int height) {
        surface(g, x, y, width, height, Surface.PANEL);
        outline(g, x, y, width, height, PALETTE.border());
    }

    /**
     * Always a one-pixel square line, even in the modern style, because it calls g.fill directly
     * rather than the styled fill.
     */
    public static void verticalSeparator(KineticGraphics g, int x, int y, int height) {
        g.fill(x, y, x + 1, y + height, PALETTE.border());
    }

    public static void surface(KineticGraphics g, int x, int y, int width, int height, Surface surface) {
        fill(g, x, y, width, height, surface == Surface.PANEL ? PALETTE.panel() : PALETTE.panelAlt());
    }

    /** A surface whose colour follows the state: selected, hovered, or disabled (dimmed). */
    public static void stateSurface(KineticGraphics g, int x, int y, int width, int height, Surface surface,
                                    boolean selected, boolean hovered, boolean disabled) {
        surface(g, x, y, width, height, surface);
        // The overlay goes after the surface but before the outline, so only the fill is dimmed
        // and the outline keeps its colour.
        if (disabled) fill(g, x, y, width, height, 0x80000000);
        stateOutline(g, x, y, width, height, selected, hovered, disabled);
    }

    /** Selected outlines pulse in the accent colour; hovered ones are light; others take the border colour. */
    public static void stateOutline(KineticGraphics g, int x, int y, int width, int height,
                                    boolean selected, boolean hovered, boolean disabled) {
        // Selected wins over everything, even when disabled, and the pulse colour is recomputed
        // from the clock on every draw, so it animates only while the widget is redrawn. A hovered
        // but disabled outline falls back to the border colour.
        int color = selected ? SelectionPulse.color(PALETTE.accent(), System.currentTimeMillis())
                : hovered && !disabled ? PALETTE.accentHover() : PALETTE.border();
        outline(g, x, y, width, height, color);
    }

    public static void indicatorOutline(KineticGraphics g, int x, int y, int width, int height, Indicator indicator) {
        outline(g, x, y, width, height, indicatorColor(indicator));
    }

    public static void indicatorFill(KineticGraphics g, int x, int y, int width, int height, Indicator indicator) {
        fill(g, x, y, width, height, indicatorColor(indicator));
    }

    /** A sunken slot; the inset is the gap between its edge and its content. */
    public static void itemSlot(KineticGraphics g, int x, int y, int width, int height, int inset,
                                boolean selected, boolean hovered, boolean disabled) {
        // The border colour fills the whole slot and the field colour is drawn over it, leaving a
        // frame of inset / 2 pixels per side; integer division rounds an odd inset down, so inset
        // 3 gives a 1-pixel frame and width 18 leaves a 16-pixel field.
        fill(g, x, y, width, height, PALETTE.border());
        fill(g, x + inset / 2, y + inset / 2, width - inset / 2 * 2, height - inset / 2 * 2, PALETTE.field());
        // An idle slot would get a border-coloured outline, which the frame already shows, so the
        // outline is drawn only when selected or hovered.
        if (selected || hovered) stateOutline(g, x, y, width, height, selected, hovered, disabled);
    }

    public static void itemSlot(KineticGraphics g, int x, int y, int size, boolean selected) {
        // A square slot with a 1-pixel frame that is never drawn hovered or disabled.
        itemSlot(g, x, y, size, size, 2, selected, false, false);
    }

    private static void fill(KineticGraphics g, int x, int y, int width, int height, int argb) {
        // The classic branch turns width and height into the corner coordinates g.fill takes,
        // while RoundedShapes takes width and height directly.
        if (GuiStyle.modern()) RoundedShapes.fill(GuiGraphicsAdapter.unwrap(g), x, y, width, height, RADIUS, argb);
        else g.fill(x, y, x + width, y + height, argb);
    }

    private static void outline(KineticGraphics g, int x, int y, int width, int height, int argb) {
        // In the modern branch 1f is the stroke width of the rounded outline.
        if (GuiStyle.modern()) RoundedShapes.outline(GuiGraphicsAdapter.unwrap(g), x, y, width, height, RADIUS, 1f, argb);
        else g.outline(x, y, width, height, argb);
    }
}
