/*
 * Keeps the scroll position of a list whose content size, viewport and row height the owner passes
 * in through updateContent, which also clamps the offset to the new range. Wheel turns and thumb
 * drags change the whole-step offset; smoothOffset eases a fractional offset toward it over time,
 * and render draws the thumb at that eased place. The bar geometry is not stored, so beginDrag,
 * drag and render must be given the same bar rectangle and minimum thumb height.
 */
package dev.dorbetro.kineticcore.api.client.gui.scroll;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;

/**
 * Scroll state counted in steps (rows): a target offset, an eased offset that follows it, and a thumb drag. The
 * largest offset is rounded up, so the last step always reaches the end of the content.
 */
public final class KineticScrollController {
    /** Milliseconds for the eased offset to cover about two thirds of the way to the target. */
    private static final double EASE_MS = 60.0;
    private int content;
    private int viewport;
    private int step = 1;
    private int offset;
    private double smooth;
    private long lastEase;
    /**
     * Set by beginDrag and cleared by release; while set, drag moves the offset and the eased
     * value snaps to it.
     */
    private boolean dragging;
    /**
     * Distance from the thumb's top to the pointer at the grab, kept so the thumb does not jump
     * under the pointer.
     */
    private double grab;

    public void updateContent(int contentPx, int viewportPx, int stepPx) {
        content = Math.max(0, contentPx);
        viewport = Math.max(0, viewportPx);
        step = Math.max(1, stepPx);
        setOffset(offset);
    }

    private int maxOffset() {
        // Example: 250 px content, a 100 px viewport and a 20 px step give (150 + 19) / 20 = 8
        // steps, and 8 * 20 = 160 covers the 150 px overflow.
        return content <= viewport ? 0 : (content - viewport + step - 1) / step;
    }

    public boolean canScroll() { return content > viewport; }

    public int offset() { return offset; }

    public void setOffset(int steps) {
        offset = Math.max(0, Math.min(maxOffset(), steps));
        // The eased value is clamped too, so content that shrank does not leave the thumb easing
        // down from past the end.
        smooth = Math.min(smooth, maxOffset());
    }

    public double smoothOffset() {
        long now = System.nanoTime();
        // The first call measures no time, so the factor below is zero and the eased value stays
        // where it is.
        double elapsed = lastEase == 0 ? 0 : (now - lastEase) / 1_000_000.0;
        lastEase = now;
        // Moves the fraction 1 - e^(-t/60) of the gap: after 60 ms about 63 percent, after 120 ms
        // about 86.
        smooth += (offset - smooth) * (1 - Math.exp(-elapsed / EASE_MS));
        if (dragging || Math.abs(offset - smooth) < 0.01) smooth = offset;
        return smooth;
    }

    /** One wheel notch moves one step; a turn away from the user (positive) scrolls up. */
    public boolean scroll(double deltaY) {
        if (!canScroll() || deltaY == 0) return false;
        // Notches round to whole steps with at least one: deltaY 1 moves up one step, 0.3 still
        // moves one, -2 moves down two.
        setOffset(offset - (int) Math.signum(deltaY) * Math.max(1, (int) Math.abs(Math.round(deltaY))));
        return true;
    }

    /** A left press on the bar: on the thumb it grabs it, on the track the thumb jumps under the pointer. */
    public boolean beginDrag(double mouseX, double mouseY, int button, int barX, int barY, int barW, int barH, int minThumb) {
        if (button != 0 || !canScroll() || mouseX < barX || mouseX >= barX + barW || mouseY < barY || mouseY >= barY + barH) {
            return false;
        }
        int thumbH = thumbHeight(barH, minThumb);
        int thumbY = thumbY(barY, barH, thumbH, offset);
        // A press on the thumb keeps its offset within the thumb; elsewhere on the track the thumb
        // centres on the pointer, and the drag call below moves it there at once.
        grab = mouseY >= thumbY && mouseY < thumbY + thumbH ? mouseY - thumbY : thumbH / 2.0;
        dragging = true;
        drag(mouseY, barY, barH, minThumb);
        return true;
    }

    public boolean drag(double mouseY, int barY, int barH, int minThumb) {
        if (!dragging) return false;
        int track = barH - thumbHeight(barH, minThumb);
        double position = Math.max(0, Math.min(track, mouseY - grab - barY));
        // With a 100 px bar and a 40 px thumb the track is 60; a position of 30 with 8 steps gives
        // round(0.5 * 8) = 4.
        setOffset(track <= 0 ? 0 : (int) Math.round(position / track * maxOffset()));
        // During a drag the eased value skips easing, so the thumb stays under the pointer.
        smooth = offset;
        return true;
    }

    public boolean release(int button) {
        if (!dragging || button != 0) return false;
        dragging = false;
        return true;
    }

    /** Draws the track and thumb, or nothing when the content fits. */
    public void render(KineticGraphics g, int mouseX, int mouseY, int barX, int barY, int barW, int barH, int minThumb) {
        if (!canScroll()) return;
        KineticTheme.Palette palette = KineticTheme.current();
        int thumbH = thumbHeight(barH, minThumb);
        int max = maxOffset();
        // max is above zero here because canScroll holds; the ratio is capped at 1 so the thumb
        // never passes the bar's end.
        int thumbY = barY + (int) Math.round((barH - thumbH) * Math.min(1.0, smoothOffset() / max));
        boolean hovered = dragging || KineticTheme.hovering(mouseX, mouseY, barX, thumbY, barW, thumbH);
        g.fill(barX, barY, barX + barW, barY + barH, palette.field());
        g.fill(barX, thumbY, barX + barW, thumbY + thumbH, hovered ? palette.accentHover() : palette.border());
    }

    private int thumbHeight(int barH, int minThumb) {
        // The thumb's share of the bar is the visible share of the content: a 100 px bar, 100 px
        // viewport and 250 px content give 40, raised to minThumb and never above the bar. The
        // long product keeps tall content from overflowing int.
        return Math.min(barH, Math.max(minThumb, (int) ((long) barH * viewport / Math.max(1, content))));
    }

    private int thumbY(int barY, int barH, int thumbH, int steps) {
        int max = maxOffset();
        return barY + (max == 0 ? 0 : (barH - thumbH) * steps / max);
    }
}
