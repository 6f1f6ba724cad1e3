/*
 * Holds one flag that another feature sets and client code reads.
 */
package dev.dorbetro.kineticcore.api.flight;

/** The super-flight state of the local player as the client sees it. The super-flight feature that
 *  moves the player and syncs the state is not part of this mod, so it reports the state here. */
public final class KineticFlightClient {
    /**
     * Volatile, so a write on one thread is seen by reads on another.
     */
    private static volatile boolean superFlight;

    private KineticFlightClient() {
    }

    public static boolean superFlightActive() {
        return superFlight;
    }

    public static void setSuperFlightActive(boolean active) {
        superFlight = active;
    }
}
