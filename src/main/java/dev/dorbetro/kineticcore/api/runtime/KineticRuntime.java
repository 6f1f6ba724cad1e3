/*
 * Holds the single SLF4J logger, named KineticCore, that the mod's classes log through, such as
 * for dropped packets.
 */
package dev.dorbetro.kineticcore.api.runtime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared runtime services of the mod. */
public final class KineticRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger("KineticCore");

    private KineticRuntime() {}

    public static Logger logger() {
        return LOGGER;
    }
}
