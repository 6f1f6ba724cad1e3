// Stand-in for Minecraft's ChunkSectionLayer: the block render layers of a chunk section.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT
}
