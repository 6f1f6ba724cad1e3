// Stand-in for Minecraft's Biome: an opaque biome that colour resolvers are handed.
package net.minecraft.world.level.biome;

public class Biome {
}
