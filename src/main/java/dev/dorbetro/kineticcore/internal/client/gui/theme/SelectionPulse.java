package dev.dorbetro.kineticcore.internal.client.gui.theme;

/**
 * Smooth 0..1 cycle and a highlight color blended toward white by it; the
 * result stays inside the 0xAARRGGBB range.
 */
public final class SelectionPulse {
    /** Full pulse period in milliseconds. */
    private static final long PERIOD = 1400L;

    private SelectionPulse() {}

    /** The brightness level (0..1, smoothly eased) at a given render-millisecond. */
    public static float level(long millis) {
        // floorMod keeps negative times within 0..PERIOD.
        double phase = Math.floorMod(millis, PERIOD) * Math.PI * 2.0 / PERIOD;
        // The level is 0 at the start of each period and 1 at 700 ms.
        return (float) (0.5 - 0.5 * Math.cos(phase));
    }

    /** The given color blended a fraction of the way toward white by the pulse level. */
    public static int color(int argb, long millis) {
        // Even at full pulse, the color moves only 55% of the way toward white.
        final float amount = 0.55f * level(millis);
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        // For example, r = 100 at amount 0.55 becomes round(185.25) = 185. The result never
        // exceeds 255.
        r = Math.round(r + (255 - r) * amount);
        g = Math.round(g + (255 - g) * amount);
        b = Math.round(b + (255 - b) * amount);
        // The original alpha is kept.
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
