// Stand-in for Minecraft's StructurePlacementType: the kind of a structure set's placement, an entry of the
// structure-placement registry.
package net.minecraft.world.level.levelgen.structure.placement;

public interface StructurePlacementType<P> {
}
