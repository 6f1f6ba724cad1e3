/*
 * The only version rule a channel can be asked for.
 */
package dev.dorbetro.kineticcore.api.network;

/** EXACT: both sides must name the same version string, which is the host's rule for a required channel. */
public enum NetworkVersionPolicy {
    EXACT
}
