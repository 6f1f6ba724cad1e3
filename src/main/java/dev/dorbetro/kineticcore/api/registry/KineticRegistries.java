/*
 * Hands out KineticRegistryView wrappers over the game's built-in registries. Entity types,
 * attributes, mob effects and items have their own fixed methods, and any other registry is found
 * by its id. Each call makes a new view. Views hold no state beyond the registry, so keeping or
 * discarding one costs nothing.
 */
package dev.dorbetro.kineticcore.api.registry;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/** Views of the game's registries; see KineticRegistryView for how unknown ids read. */
public final class KineticRegistries {
    private KineticRegistries() {
    }

    public static KineticRegistryView<EntityType<?>> entityTypes() {
        return new KineticRegistryView<>(BuiltInRegistries.ENTITY_TYPE);
    }

    public static KineticRegistryView<Attribute> attributes() {
        return new KineticRegistryView<>(BuiltInRegistries.ATTRIBUTE);
    }

    public static KineticRegistryView<MobEffect> mobEffects() {
        return new KineticRegistryView<>(BuiltInRegistries.MOB_EFFECT);
    }

    public static KineticRegistryView<Item> items() {
        return new KineticRegistryView<>(BuiltInRegistries.ITEM);
    }

    /** The registry with that id, such as minecraft:worldgen/structure_type, or empty. */
    @SuppressWarnings("unchecked")
    public static <T> Optional<KineticRegistryView<T>> custom(Identifier registryId) {
        // Looks the registry up in the registry of registries. The caller chooses T and it is not
        // checked against the registry's element type, so a wrong T fails only where values are
        // used.
        return BuiltInRegistries.REGISTRY.getOptional(registryId).map(registry -> new KineticRegistryView<>((Registry<T>) registry));
    }
}
