/*
 * Names the four arrow keys and holds the GLFW key code of each.
 */
package dev.dorbetro.kineticcore.api.client.input;

/** Logical keys and the GLFW key codes they stand for. */
public final class KineticKeyBindings {
    private KineticKeyBindings() {}

    public enum Key {
        RIGHT(262), LEFT(263), DOWN(264), UP(265);

        private final int code;

        Key(int code) { this.code = code; }

        public int code() { return code; }
    }
}
