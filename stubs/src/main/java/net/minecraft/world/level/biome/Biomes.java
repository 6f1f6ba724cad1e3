// Stand-in for Minecraft's Biomes: the keys of the biomes the mod names, registered.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    static {
        Registry.register(BuiltInRegistries.BIOME, PLAINS.identifier(), new Biome());
    }

    private Biomes() {
    }

    /** Loading this class registers its biomes; BuiltInRegistries calls it. */
    public static void bootstrap() {
    }
}
