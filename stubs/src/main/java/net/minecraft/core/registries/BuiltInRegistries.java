// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries. Other stand-ins add their registry
// with simple(...) or defaulted(...), and their content class to bootstrap() at the bottom.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.key("root"));
    public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "air");
    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final Registry<Attribute> ATTRIBUTE = simple(Registries.ATTRIBUTE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "pig");
    public static final Registry<MobEffect> MOB_EFFECT = simple(Registries.MOB_EFFECT);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = simple(Registries.STRUCTURE_TYPE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = simple(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = simple(Registries.STRUCTURE_PIECE);
    // Biomes are data-driven in the game; here the level's registry access reads them from this fixed registry.
    public static final Registry<Biome> BIOME = simple(Registries.BIOME);

    static {
        // Filling the registries here means any first use of a registry sees its entries.
        Blocks.bootstrap();
        Items.bootstrap();
        Attributes.bootstrap();
        EntityType.bootstrap();
        MobEffects.bootstrap();
        Biomes.bootstrap();
    }

    private BuiltInRegistries() {}

    public static <T> Registry<T> simple(ResourceKey<Registry<T>> key) {
        return add(new MappedRegistry<>(key));
    }

    public static <T> Registry<T> defaulted(ResourceKey<Registry<T>> key, String defaultPath) {
        return add(new MappedRegistry<>(key, Identifier.withDefaultNamespace(defaultPath)));
    }

    private static <T> Registry<T> add(MappedRegistry<T> registry) {
        REGISTRY.register(registry.key().identifier(), registry);
        return registry;
    }
}
