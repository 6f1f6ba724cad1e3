package dev.dorbetro.kineticcore.feature.datapack.recovery.client;

/** Duck exposing the retry/cancel callbacks for datapack-load failure screens. */
public interface FailureCallbacks {
    /**
     * Mixed into the failure screen; obtain it by casting that screen.
     */
    Runnable kineticcore$retry();
    Runnable kineticcore$cancel();
}
