/*
 * Wraps one Registry and answers lookups in both directions, by id and by value, and can also take
 * a snapshot of all entries.
 */
package dev.dorbetro.kineticcore.api.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A read view of one game registry in which an unknown or null id is simply absent: it never
 * resolves to a registry's default entry.
 */
public final class KineticRegistryView<T> {
    private final Registry<T> registry;

    KineticRegistryView(Registry<T> registry) {
        this.registry = registry;
    }

    public boolean contains(@Nullable Identifier id) {
        return id != null && registry.containsKey(id);
    }

    @Nullable
    public T get(@Nullable Identifier id) {
        // getOptional is used so that an unknown id gives null and not a default entry.
        return id == null ? null : registry.getOptional(id).orElse(null);
    }

    /** Null for a value that is not registered, rather than the default entry's id. */
    @Nullable
    public Identifier id(T value) {
        return registry.getResourceKey(value).map(ResourceKey::identifier).orElse(null);
    }

    public Holder.Reference<T> holder(T value) {
        // Throws NoSuchElementException for a value the registry does not hold.
        return registry.getResourceKey(value).flatMap(registry::get).orElseThrow();
    }

    public Map<Identifier, T> entries() {
        Map<Identifier, T> entries = new LinkedHashMap<>();
        // Returns a fresh copy in the registry's key order; later registry changes do not show in
        // it.
        for (Identifier id : registry.keySet()) entries.put(id, registry.getValue(id));
        return entries;
    }
}
