// Stand-in for Minecraft's DatapackLoadFailureScreen: only the two callbacks a mixin shadows.
package net.minecraft.client.gui.screens;

/**
 * This stub is not a Screen, while Minecraft's DatapackLoadFailureScreen extends Screen.
 */
public class DatapackLoadFailureScreen {
    private final Runnable cancelCallback;
    private final Runnable safeModeCallback;

    public DatapackLoadFailureScreen(Runnable cancelCallback, Runnable safeModeCallback) {
        this.cancelCallback = cancelCallback;
        this.safeModeCallback = safeModeCallback;
    }
}
