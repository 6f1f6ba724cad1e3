/*
 * Remembers, by step index, which registration steps have already succeeded, so a repeated call
 * resumes where the last one failed. The index is a step's only identity, so every call must pass
 * the same steps in the same order. Both methods share one set of finished indices.
 */
package dev.dorbetro.kineticcore.api.runtime;

import java.util.BitSet;

/**
 * Makes an owner's register() safe to call more than once: each step, known by its position in the
 * call, runs until it has succeeded once for this batch, and never again after that.
 */
public final class KineticRegistrationBatch {
    private final BitSet done = new BitSet();

    /** Independent steps: a failed step does not stop the others and is tried again on the next call. */
    public synchronized void run(Runnable... steps) {
        RuntimeException failure = null;
        for (int i = 0; i < steps.length; i++) {
            if (done.get(i)) {
                continue;
            }
            try {
                // Only RuntimeExceptions are caught. An Error stops the call at once and leaves
                // the later steps unrun.
                steps[i].run();
                done.set(i);
            } catch (RuntimeException e) {
                // Example: with steps a, b and c where b throws, a and c are marked done and b's
                // exception is rethrown. The next call runs only b.
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            // The first failure is thrown, with later ones attached to it as suppressed.
            throw failure;
        }
    }

    /** Dependent steps: the first failure ends the call, so a step runs only after all earlier ones succeeded. */
    public synchronized void runSequential(Runnable... steps) {
        for (int i = 0; i < steps.length; i++) {
            if (!done.get(i)) {
                // A throw here skips done.set, so this step and all later ones run again on the
                // next call.
                steps[i].run();
                done.set(i);
            }
        }
    }
}
