/*
 * Carries one drag event's position, held button and movement since the previous drag event.
 */
package dev.dorbetro.kineticcore.api.client.gui.input;

/** A mouse move with a button held, in design space; the deltas are since the last drag event. */
public record MouseDragInput(double x, double y, int button, double deltaX, double deltaY) {
    public boolean isLeft() { return button == 0; }
}
