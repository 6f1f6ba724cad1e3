/*
 * Static accessors that read the running client's singleton on every call, so they reflect the
 * current state and cache nothing. Level, player and screen are the client's raw fields, null
 * while no world is loaded or no screen is open. Calling these on a dedicated server fails, since
 * the client classes they use are not present there.
 */
package dev.dorbetro.kineticcore.api.runtime;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** Read-only view of the client: level, player, screen, camera, pause, GUI size, language and modifier keys. */
public final class KineticClientRuntime {
    // GLFW key codes of the left and right modifier keys.
    private static final int LEFT_SHIFT = 340, LEFT_CONTROL = 341, LEFT_ALT = 342;
    private static final int RIGHT_SHIFT = 344, RIGHT_CONTROL = 345, RIGHT_ALT = 346;

    private KineticClientRuntime() {}

    /**
     * Looked up each time rather than stored, so the accessors work from whenever the client
     * instance exists.
     */
    private static Minecraft client() { return Minecraft.getInstance(); }

    public static ClientLevel currentLevel() { return client().level; }

    public static LocalPlayer localPlayer() { return client().player; }

    public static Screen currentScreen() { return client().screen; }

    public static boolean paused() { return client().isPaused(); }

    public static boolean guiHidden() { return client().options.hideGui; }

    public static CameraType cameraType() { return client().options.getCameraType(); }

    /**
     * Width and height are in GUI-scaled units, the coordinates screens draw in.
     */
    public static int guiScaledWidth() { return client().getWindow().getGuiScaledWidth(); }

    public static int guiScaledHeight() { return client().getWindow().getGuiScaledHeight(); }

    /**
     * The selected language code, such as en_us.
     */
    public static String selectedLanguage() { return client().getLanguageManager().getSelected(); }

    public static boolean controlModifierDown() { return down(LEFT_CONTROL, RIGHT_CONTROL); }

    public static boolean shiftModifierDown() { return down(LEFT_SHIFT, RIGHT_SHIFT); }

    public static boolean altModifierDown() { return down(LEFT_ALT, RIGHT_ALT); }

    private static boolean down(int left, int right) {
        Window window = client().getWindow();
        // Either side's key counts as held; the state is polled from the window, not taken from
        // key events.
        return window.isKeyDown(left) || window.isKeyDown(right);
    }
}
