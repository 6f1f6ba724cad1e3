// Stand-in for Minecraft's BakedQuad: a model face that only knows its render layer.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;

public record BakedQuad(MaterialInfo materialInfo) {
    public record MaterialInfo(ChunkSectionLayer layer) {
    }

    /** Per-placement data (tint, light) of a quad as the block renderer hands it out; empty here. */
    public static final class Instance {
    }
}
