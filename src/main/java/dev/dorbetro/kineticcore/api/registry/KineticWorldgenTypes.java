/*
 * Registers structure types, structure placement types and structure piece types with the game's
 * registries through KineticDeferredRegistryRuntime. Each method pairs the matching registry key
 * with the given id and factory, then returns the handle that the runtime gives back. The methods
 * only null-check their arguments; the factory is handed over without being called here.
 */
package dev.dorbetro.kineticcore.api.registry;

import dev.dorbetro.kineticcore.internal.registry.KineticDeferredRegistryRuntime;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class KineticWorldgenTypes {
    private KineticWorldgenTypes() {}

    /**
     * The type parameter lets callers keep their concrete type in the handle; a null id or factory
     * throws NullPointerException before register is reached.
     */
    public static <T extends StructureType<?>> KineticRegistryHandle<T> structureType(Identifier id, Supplier<? extends T> factory) {
        return KineticDeferredRegistryRuntime.register(Registries.STRUCTURE_TYPE, Objects.requireNonNull(id, "id"), Objects.requireNonNull(factory, "factory"));
    }

    public static <T extends StructurePlacementType<?>> KineticRegistryHandle<T> placementType(Identifier id, Supplier<? extends T> factory) {
        return KineticDeferredRegistryRuntime.register(Registries.STRUCTURE_PLACEMENT, Objects.requireNonNull(id, "id"), Objects.requireNonNull(factory, "factory"));
    }

    public static <T extends StructurePieceType> KineticRegistryHandle<T> pieceType(Identifier id, Supplier<? extends T> factory) {
        return KineticDeferredRegistryRuntime.register(Registries.STRUCTURE_PIECE, Objects.requireNonNull(id, "id"), Objects.requireNonNull(factory, "factory"));
    }
}
