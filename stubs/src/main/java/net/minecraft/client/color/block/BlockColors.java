// Stand-in for Minecraft's BlockColors: an opaque tint table handed to the block renderer.
package net.minecraft.client.color.block;

/**
 * Empty here, while Minecraft's BlockColors registers tint providers per block and answers
 * getColor.
 */
public class BlockColors {
}
