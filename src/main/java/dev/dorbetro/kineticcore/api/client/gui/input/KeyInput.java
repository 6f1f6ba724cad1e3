/*
 * Wraps one key press and tests its GLFW modifier bits and whether its key code matches a
 * binding's code.
 */
package dev.dorbetro.kineticcore.api.client.gui.input;

import dev.dorbetro.kineticcore.api.client.input.KineticKeyBindings;

/** A key press with the GLFW key code and modifier bits it came with. */
public record KeyInput(int key, int scanCode, int modifiers) {
    // GLFW_MOD_SHIFT, GLFW_MOD_CONTROL and GLFW_MOD_ALT.
    public boolean hasShift() { return (modifiers & 1) != 0; }

    public boolean hasControl() { return (modifiers & 2) != 0; }

    public boolean hasAlt() { return (modifiers & 4) != 0; }

    /**
     * Compares key codes only; the scan code and modifiers play no part.
     */
    public boolean is(KineticKeyBindings.Key binding) { return binding.code() == key; }
}
