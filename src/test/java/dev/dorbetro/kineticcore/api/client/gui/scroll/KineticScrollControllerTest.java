/*
 * Exercises KineticScrollController on its own: updateContent sets the content size, viewport size
 * and step, offsets count whole steps, and a thumb drag runs beginDrag, then drag, then release.
 */
package dev.dorbetro.kineticcore.api.client.gui.scroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Offsets count steps; the last step reaches the end; the thumb maps the bar onto the offsets. */
class KineticScrollControllerTest {
    @Test
    void theWheelStepsWithinTheRangeRoundedUpToReachTheEnd() {
        KineticScrollController scroll = new KineticScrollController();
        // 150 px of overflow at 24 per step is 6.25 steps, rounded up to 7, so setOffset(99)
        // clamps to 7.
        scroll.updateContent(250, 100, 24);
        scroll.setOffset(99);
        assertEquals(7, scroll.offset());
        // A positive delta moves one step back toward the top.
        assertTrue(scroll.scroll(1));
        assertEquals(6, scroll.offset());
        // Content shorter than the viewport leaves nothing to scroll, so the offset falls to 0 and
        // scroll reports false.
        scroll.updateContent(90, 100, 24);
        assertEquals(0, scroll.offset());
        assertFalse(scroll.canScroll());
        assertFalse(scroll.scroll(-1));
    }

    @Test
    void aThumbDragFollowsThePointerUntilReleased() {
        KineticScrollController scroll = new KineticScrollController();
        scroll.updateContent(1000, 100, 10);
        // The thumb is max(16, 100 * 100 / 1000) = 16 high, so the track is 84 for 90 steps.
        assertFalse(scroll.beginDrag(10, 50, 1, 96, 0, 4, 100, 16));
        // Button 1 is refused, and x 90 is outside the bar at x 96 to 100; only the left press at
        // 97,5, on the thumb, starts a drag.
        assertFalse(scroll.beginDrag(90, 50, 0, 96, 0, 4, 100, 16));
        assertTrue(scroll.beginDrag(97, 5, 0, 96, 0, 4, 100, 16));
        // The pointer moved 42 px of the 84 px track, half the range, so the offset becomes 45 of
        // 90, and the smooth offset jumps there too.
        assertTrue(scroll.drag(47, 0, 100, 16));
        assertEquals(45, scroll.offset());
        assertEquals(45.0, scroll.smoothOffset());
        // A pointer far past the end clamps the offset to 90.
        assertTrue(scroll.drag(500, 0, 100, 16));
        assertEquals(90, scroll.offset());
        assertTrue(scroll.release(0));
        assertFalse(scroll.drag(0, 0, 100, 16));
        // A press on the track puts the thumb's middle under the pointer.
        assertTrue(scroll.beginDrag(97, 8, 0, 96, 0, 4, 100, 16));
        // From offset 90, a press at y 8 centres the 16 px thumb there, which puts its top at 0
        // and the offset back at 0.
        assertEquals(0, scroll.offset());
    }
}
