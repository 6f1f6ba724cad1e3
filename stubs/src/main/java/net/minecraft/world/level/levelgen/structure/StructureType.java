// Stand-in for Minecraft's StructureType: the kind of a structure, an entry of the structure-type registry.
package net.minecraft.world.level.levelgen.structure;

public interface StructureType<S> {
}
