/*
 * Read-only block getter over a KineticBlockSnapshot, for drawing blocks outside a real level.
 * Layers at or above cutY read as air, palette index 0 is air, and entries flagged missing show as
 * red stained glass. There are no block entities and no light engine: every brightness query
 * returns 15. Tints come from one fixed biome, or are -1 when none is given.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

final class SnapshotBlockView implements BlockAndTintGetter {
    static final BlockState MISSING = Blocks.RED_STAINED_GLASS.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private final KineticBlockSnapshot snapshot;
    private final @Nullable Biome biome;
    private final int cutY;
    SnapshotBlockView(KineticBlockSnapshot snapshot, @Nullable Biome biome, int cutY) {
        this.snapshot = snapshot;
        this.biome = biome;
        this.cutY = cutY;
    }
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Checked before the snapshot lookup, so cutY 3 hides y 3 and up while y 0..2 stay
        // visible.
        if (pos.getY() >= cutY) {
            return AIR;
        }
        int index = snapshot.index(pos.getX(), pos.getY(), pos.getZ());
        if (index == 0) {
            return AIR;
        }
        return snapshot.isMissing(index) ? MISSING : snapshot.paletteState(index);
    }
    @Override
    public FluidState getFluidState(BlockPos pos) {
        // Fluid comes from the block state, so it follows the same cut and missing rules.
        return getBlockState(pos).getFluidState();
    }
    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }
    @Override
    public int getHeight() {
        // With min Y -1, sizeY 5 gives height 7, covering y -1..5: one layer of room below and
        // above the snapshot's layers.
        return snapshot.sizeY() + 2;
    }
    @Override
    public int getMinY() {
        return -1;
    }
    @Override
    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }
    @Override
    public LevelLightEngine getLightEngine() {
        return LevelLightEngine.EMPTY;
    }
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return 15;
    }
    @Override
    public int getRawBrightness(BlockPos pos, int ambientDarkening) {
        return 15;
    }
    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // The biome is fixed, but the resolver still gets each position's x and z.
        return biome == null ? -1 : resolver.getColor(biome, pos.getX(), pos.getZ());
    }
}
