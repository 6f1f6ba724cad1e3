// Stand-in for Minecraft's CardinalLighting: the per-face shading preset of a block view.
package net.minecraft.world.level;

public enum CardinalLighting {
    DEFAULT,
    NETHER
}
