// Stand-in for Minecraft's KeyboardHandler: key presses and typed characters go to the open screen.
package net.minecraft.client;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(int key, boolean down, int modifiers) {
        minecraft.getWindow().setKeyDown(key, down);
        // Releases never reach the screen here; the game passes them on as key releases.
        if (down && minecraft.screen != null) minecraft.screen.keyPressed(key, 0, modifiers);
    }

    public void charTyped(int codePoint, int modifiers) {
        if (minecraft.screen != null) {
            for (char c : Character.toChars(codePoint)) minecraft.screen.charTyped(c, modifiers);
        }
    }
}
