/*
 * Forwards int-coded key and char events unchanged to an EditBox, returning whether the box
 * handled them.
 */
package dev.dorbetro.kineticcore.internal.client.gui;

import net.minecraft.client.gui.components.EditBox;

/** Int key and char events into a vanilla text field's own editing (typing, deleting, moving the cursor). */
public final class GuiInputCompat {
    private GuiInputCompat() {}

    public static boolean keyPressed(EditBox box, int keyCode, int scanCode, int modifiers) {
        return box.keyPressed(keyCode, scanCode, modifiers);
    }

    public static boolean charTyped(EditBox box, char c, int modifiers) {
        return box.charTyped(c, modifiers);
    }
}
