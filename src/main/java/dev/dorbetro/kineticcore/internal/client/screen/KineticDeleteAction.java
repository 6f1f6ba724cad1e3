/*
 * Runs a bound action when the Delete key is pressed while no text is being edited and the bound
 * availability check passes; before bind is called the check returns false.
 */
package dev.dorbetro.kineticcore.internal.client.screen;

import java.util.Objects;
import java.util.function.BooleanSupplier;

public final class KineticDeleteAction {
    private BooleanSupplier available = () -> false;
    private Runnable action = () -> {};

    public void bind(BooleanSupplier available, Runnable action) {
        this.available = Objects.requireNonNull(available);
        this.action = Objects.requireNonNull(action);
    }

    /**
     * A true return tells the caller the key press was consumed; any other key, text editing or an
     * unavailable action returns false without running anything.
     */
    public boolean handle(int keyCode, boolean editingText) {
        // 261 is the Delete key code
        if (keyCode != 261 || editingText || !this.available.getAsBoolean()) {
            return false;
        }
        this.action.run();
        return true;
    }
}
