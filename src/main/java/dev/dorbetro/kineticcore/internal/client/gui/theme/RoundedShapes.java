/*
 * Draws filled and outlined rounded rectangles with anti-aliased edges by filling rows of
 * framebuffer pixels. draw converts the box and radius into pixels, then scales the pose down by
 * the same factor so that one fill unit covers one pixel. solid and ring build each corner row
 * from spans whose ends follow a circle. span splits a fractional interval into a whole-pixel fill
 * plus edge pixels whose alpha matches their coverage. Straight middle sections are filled as
 * plain rectangles.
 */
package dev.dorbetro.kineticcore.internal.client.gui.theme;

import dev.dorbetro.kineticcore.internal.client.gui.render.VanillaGuiDraw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Anti-aliased solid fills and rings for GUI screens and HUD elements.  Radius and
 * ring width are requested in the caller's current modelview space and converted
 * to real framebuffer pixels before drawing, giving sub-pixel coverage at
 * fractional GUI scales.
 */
public final class RoundedShapes {
    private RoundedShapes() {}

    public static void fill(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float radius, int argb) {
        draw(graphics, x, y, width, height, radius, 0f, argb);
    }

    public static void outline(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                               float radius, float thickness, int argb) {
        // Thickness below 1 is raised to 1, and a positive ring value is what sends draw down the
        // outline path.
        draw(graphics, x, y, width, height, radius, Math.max(1f, thickness), argb);
    }

    /** Framebuffer pixels per current GUI coordinate unit. */
    public static float pixelScale(GuiGraphicsExtractor graphics) {
        double guiScale = Minecraft.getInstance().getWindow().getGuiScale();
        // Pose scale times GUI scale, e.g. 1 at GUI scale 3 gives 3 pixels per unit. The 0.25
        // floor bounds the later division by this value.
        return (float) Math.max(0.25, VanillaGuiDraw.poseScale(graphics) * guiScale);
    }

    private static void draw(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                             float radius, float ring, int argb) {
        // Nothing is drawn for a null target, an empty box or an alpha byte of zero.
        if (graphics == null || width <= 0 || height <= 0 || (argb >>> 24) == 0) return;
        float scale = pixelScale(graphics);
        // Sizes round to whole pixels and are at least 1, e.g. width 10 at scale 1.5 becomes 15.
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        // The radius is capped at half the shorter pixel side, e.g. radius 20 on a 15 by 8 box
        // becomes 4.
        float r = Math.max(0f, Math.min(radius * scale, Math.min(w, h) / 2f));
        // A solid fill whose radius is under three quarters of a pixel is drawn as a plain
        // rectangle in GUI units.
        if (r < 0.75f && ring <= 0f) {
            graphics.fill(x, y, x + width, y + height, argb);
            return;
        }

        VanillaGuiDraw.batched(graphics, () -> {
            VanillaGuiDraw.push(graphics);
            try {
                // Translating before scaling keeps the origin at the box's GUI position, and the
                // finally pop restores the pose even if drawing throws.
                VanillaGuiDraw.translate(graphics, x, y, 0d);
                VanillaGuiDraw.scale(graphics, 1f / scale, 1f / scale, 1f);
                if (ring <= 0f) solid(graphics, w, h, r, argb);
                else ring(graphics, w, h, r, ring, argb);
            } finally {
                VanillaGuiDraw.pop(graphics);
            }
        });
    }

    private static void solid(GuiGraphicsExtractor graphics, int w, int h, float r, int argb) {
        // Corner rows are the rounded-up radius, capped at half the height so the top and bottom
        // bands never overlap.
        int corner = Math.min(h / 2, (int) Math.ceil(r));
        for (int row = 0; row < corner; row++) {
            // Rows are sampled at their centers. Example: r 4, row 0 gives an inset of 4 - sqrt(16
            // - 3.5²), about 2.06.
            float inset = inset(row + 0.5f, r);
            span(graphics, row, inset, w - inset, argb);
            span(graphics, h - 1 - row, inset, w - inset, argb);
        }
        // Rows between the two corner bands are full width.
        if (h - corner * 2 > 0) graphics.fill(0, corner, w, h - corner, argb);
    }

    private static void ring(GuiGraphicsExtractor graphics, int w, int h, float r, float thickness, int argb) {
        int t = Math.max(1, Math.round(thickness));
        float inner = Math.max(0f, r - t);
        // The band spans at least t rows so the top and bottom edges are solid even when the
        // radius is smaller than the thickness.
        int corner = Math.min(h / 2, Math.max(t, (int) Math.ceil(r)));
        for (int row = 0; row < corner; row++) {
            float center = row + 0.5f;
            float outer = inset(center, r);
            if (row < t) {
                span(graphics, row, outer, w - outer, argb);
                span(graphics, h - 1 - row, outer, w - outer, argb);
                continue;
            }
            // The inner edge lies t pixels in from the side, along a circle of radius r - t that
            // starts t rows down; each row gets a left and a right span between the two edges.
            float in = t + inset(center - t, inner);
            span(graphics, row, outer, in, argb);
            span(graphics, row, w - in, w - outer, argb);
            span(graphics, h - 1 - row, outer, in, argb);
            span(graphics, h - 1 - row, w - in, w - outer, argb);
        }
        // Below the corner bands only the two side strips of width t remain.
        if (h - corner * 2 > 0) {
            graphics.fill(0, corner, t, h - corner, argb);
            graphics.fill(w - t, corner, w, h - corner, argb);
        }
    }

    private static float inset(float y, float r) {
        if (r <= 0f || y >= r) return 0f;
        float dy = r - y;
        // Distance of the circle's edge from the side at height y, with dy = r - y.
        return r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy));
    }

    private static void span(GuiGraphicsExtractor graphics, int row, float a, float b, int argb) {
        // Whole pixels from ceil(a) to floor(b) get full color, and the edge pixels get partial
        // coverage. Example: a 2.3 and b 5.6 give pixel 2 at 0.7, a fill over 3..5, and pixel 5 at
        // 0.6.
        if (b <= a) return;
        int full0 = (int) Math.ceil(a);
        int full1 = (int) Math.floor(b);
        if (full0 > full1) {
            // Both ends lie in one pixel, e.g. a 2.2 and b 2.7 give pixel 2 at coverage 0.5.
            pixel(graphics, (int) Math.floor(a), row, b - a, argb);
            return;
        }
        if (a < full0) pixel(graphics, full0 - 1, row, full0 - a, argb);
        if (full1 > full0) graphics.fill(full0, row, full1, row + 1, argb);
        if (b > full1) pixel(graphics, full1, row, b - full1, argb);
    }

    private static void pixel(GuiGraphicsExtractor graphics, int x, int row, float coverage, int argb) {
        // Coverage is clamped to 0..1 and scales the alpha byte while the RGB bits stay the same,
        // e.g. alpha 200 at coverage 0.7 gives 140; a result of zero is skipped.
        int alpha = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, coverage)));
        if (alpha <= 0) return;
        graphics.fill(x, row, x + 1, row + 1, (alpha << 24) | (argb & 0x00FFFFFF));
    }
}
