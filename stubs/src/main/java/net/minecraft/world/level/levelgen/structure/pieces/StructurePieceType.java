// Stand-in for Minecraft's StructurePieceType: the kind of a structure piece, an entry of the structure-piece
// registry.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
