/*
 * Pairs an entry's id with lazy access to its registered value, usable wherever a Supplier is
 * expected.
 */
package dev.dorbetro.kineticcore.api.registry;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/**
 * A deferred registry entry: its id at once, its value once the host's registration event has added it
 * (get throws before that).
 */
public interface KineticRegistryHandle<T> extends Supplier<T> {
    Identifier id();

    @Override
    T get();
}
