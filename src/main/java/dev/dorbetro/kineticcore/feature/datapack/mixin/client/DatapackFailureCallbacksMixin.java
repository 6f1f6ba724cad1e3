package dev.dorbetro.kineticcore.feature.datapack.mixin.client;

import dev.dorbetro.kineticcore.feature.datapack.recovery.client.FailureCallbacks;

import net.minecraft.client.gui.screens.DatapackLoadFailureScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes {@code DatapackLoadFailureScreen}'s retry/cancel callbacks via the
 * shared {@link FailureCallbacks} interface. Retry maps to the safe-mode
 * callback, cancel to the cancel callback.
 */
@Mixin(DatapackLoadFailureScreen.class)
public abstract class DatapackFailureCallbacksMixin implements FailureCallbacks {

    /**
     * Shadowed names must match the target screen's private fields exactly, or Mixin fails to
     * apply this class.
     */
    @Shadow @Final private Runnable cancelCallback;
    @Shadow @Final private Runnable safeModeCallback;

    @Override
    public Runnable kineticcore$retry() {
        // Callers invoking retry run the screen's safe-mode callback.
        return this.safeModeCallback;
    }

    @Override
    public Runnable kineticcore$cancel() {
        return this.cancelCallback;
    }
}
