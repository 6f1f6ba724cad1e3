/*
 * Holds a removal action that the first unsubscribe call takes out and runs.
 */
package dev.dorbetro.kineticcore.api.event;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/** The handle of a registered handler; unsubscribing removes the handler. */
public final class KineticEventSubscription {
    private final AtomicReference<Runnable> onCancel;

    private KineticEventSubscription(Runnable onCancel) {
        // A null action fails here with a NullPointerException, not at unsubscribe.
        this.onCancel = new AtomicReference<>(Objects.requireNonNull(onCancel));
    }

    /** A subscription whose removal runs at most once, however often or concurrently it is unsubscribed. */
    public static KineticEventSubscription once(Runnable onCancel) {
        return new KineticEventSubscription(onCancel);
    }

    public void unsubscribe() {
        // Swapping in null atomically gives the action to one caller only; later or concurrent
        // calls get null and do nothing.
        Runnable removal = onCancel.getAndSet(null);
        if (removal != null) {
            removal.run();
        }
    }
}
