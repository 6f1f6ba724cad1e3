// Stand-in for Minecraft's Potion: a named vanilla potion; the mod only names the type.
package net.minecraft.world.item.alchemy;

public class Potion {
}
