/*
 * A test mod that calls KineticWorldgenTypes from its constructor during mod loading. Its static
 * fields hold both the objects it registers and the handles it gets back, and the test compares
 * the two.
 */
package dev.dorbetro.kineticcore.api.registry;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.fml.common.Mod;

/** A mod that calls the API from its constructor, loaded by the launcher through the test mods.toml. */
@Mod("worldgen_caller")
public final class WorldgenCallerMod {
    public static final Identifier RUIN = Identifier.fromNamespaceAndPath("worldgen_caller", "ruin");
    /**
     * Empty anonymous subclasses give distinct objects, so assertSame can tell the registered
     * instances apart.
     */
    public static final StructureType<?> STRUCTURE = new StructureType<Object>() {};
    public static final StructurePlacementType<?> PLACEMENT = new StructurePlacementType<Object>() {};
    public static final StructurePieceType PIECE = new StructurePieceType() {};
    public static final StructurePieceType OTHER_PIECE = new StructurePieceType() {};
    /**
     * These handles stay null until the mod is constructed, and the constructor assigns all four.
     */
    public static KineticRegistryHandle<StructureType<?>> structure;
    public static KineticRegistryHandle<StructurePlacementType<?>> placement;
    public static KineticRegistryHandle<StructurePieceType> piece;
    public static KineticRegistryHandle<StructurePieceType> otherPiece;

    public WorldgenCallerMod() {
        // The same path in three registries, and a second namespace in one of them.
        structure = KineticWorldgenTypes.structureType(RUIN, () -> STRUCTURE);
        // The suppliers return the prebuilt constants, so the registries end up holding these
        // exact instances, as the test's assertSame calls require.
        placement = KineticWorldgenTypes.placementType(RUIN, () -> PLACEMENT);
        piece = KineticWorldgenTypes.pieceType(RUIN, () -> PIECE);
        otherPiece = KineticWorldgenTypes.pieceType(Identifier.fromNamespaceAndPath("other_caller", "ruin"), () -> OTHER_PIECE);
    }
}
