/*
 * Holds one mouse press or release and tests its button and whether it falls inside a rectangle.
 */
package dev.dorbetro.kineticcore.api.client.gui.input;

/** A mouse press or release in the page's design space; button 0 is left, 1 right, 2 middle. */
public record MouseInput(double x, double y, int button) {
    public boolean isLeft() { return button == 0; }

    public boolean isRight() { return button == 1; }

    public boolean isMiddle() { return button == 2; }

    /**
     * The rectangle is half-open: inside(10, 10, 20, 20) takes x from 10 up to but not including
     * 30.
     */
    public boolean inside(int x, int y, int width, int height) {
        return this.x >= x && this.y >= y && this.x < x + width && this.y < y + height;
    }
}
