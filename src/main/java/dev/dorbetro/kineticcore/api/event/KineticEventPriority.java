/*
 * Five handler priorities whose ordinals run from highest to lowest.
 */
package dev.dorbetro.kineticcore.api.event;

/**
 * Handler priorities. Handlers are sorted by declaration order, so HIGHEST runs first and LOWEST runs last.
 */
public enum KineticEventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
