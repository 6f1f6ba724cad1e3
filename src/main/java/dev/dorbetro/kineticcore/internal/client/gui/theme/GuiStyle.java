package dev.dorbetro.kineticcore.internal.client.gui.theme;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Bridge to the user's GUI style preference.  A setting and a saver can be
 * bound; while unbound, the modern style is assumed.
 */
public final class GuiStyle {
    /**
     * These fields are volatile, so a bind from one thread is seen by readers on any other thread.
     */
    private static volatile BooleanSupplier modern = () -> true;
    private static volatile Consumer<Boolean> store = ignored -> {};

    private GuiStyle() {}

    public static void bind(BooleanSupplier setting, Consumer<Boolean> saver) {
        // Null resets to the default: always modern, with saving ignored.
        modern = setting != null ? setting : () -> true;
        store = saver != null ? saver : ignored -> {};
    }

    public static void setModern(boolean value) {
        // This only calls the saver. modern() reads the bound setting, so the two agree only if
        // the saver updates that setting.
        store.accept(value);
    }

    public static boolean modern() {
        // If the setting throws a RuntimeException, the modern style is used.
        try { return modern.getAsBoolean(); } catch (RuntimeException notLoaded) { return true; }
    }
}
