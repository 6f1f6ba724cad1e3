/*
 * Drives KineticRegistrationBatch with steps that record their names in ran and flaky steps that
 * throw while failing is true. This shows how each run mode handles failures and what it repeats
 * on the next call with the same steps.
 */
package dev.dorbetro.kineticcore.api.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class KineticRegistrationBatchTest {
    private final List<String> ran = new ArrayList<>();
    /**
     * Set to false partway through a test so that the retried flaky steps succeed.
     */
    private boolean failing = true;

    private Runnable step(String name) {
        return () -> ran.add(name);
    }

    private Runnable flaky(String name) {
        return () -> {
            ran.add(name);
            if (failing) {
                throw new IllegalStateException(name);
            }
        };
    }

    @Test
    void runTriesEveryStepAndRetriesOnlyTheFailedOnes() {
        KineticRegistrationBatch batch = new KineticRegistrationBatch();
        // run tries all four steps: it throws the first failure and attaches the later ones as
        // suppressed exceptions.
        IllegalStateException first = assertThrows(IllegalStateException.class,
                () -> batch.run(step("a"), flaky("b"), flaky("c"), step("d")));
        assertEquals("b", first.getMessage());
        assertEquals("c", first.getSuppressed()[0].getMessage());
        failing = false;
        // Trace of ran: the first run adds a, b, c, d; the retry adds only b and c; the third call
        // adds nothing because every step has now succeeded.
        batch.run(step("a"), flaky("b"), flaky("c"), step("d"));
        batch.run(step("a"), flaky("b"), flaky("c"), step("d"));
        assertEquals(List.of("a", "b", "c", "d", "b", "c"), ran);
    }

    @Test
    void runSequentialStopsAtTheFirstFailure() {
        KineticRegistrationBatch batch = new KineticRegistrationBatch();
        // runSequential stops once b throws, so c is never tried.
        assertThrows(IllegalStateException.class, () -> batch.runSequential(step("a"), flaky("b"), step("c")));
        assertEquals(List.of("a", "b"), ran);
        failing = false;
        // The retry resumes at b without running a again and then runs c, and the third call runs
        // nothing, which gives a, b, b, c.
        batch.runSequential(step("a"), flaky("b"), step("c"));
        batch.runSequential(step("a"), flaky("b"), step("c"));
        assertEquals(List.of("a", "b", "b", "c"), ran);
    }
}
