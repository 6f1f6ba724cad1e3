// Stand-in for Minecraft's BlockAndTintGetter: the read-only block, light and tint view a renderer meshes from.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    int getHeight();

    int getMinY();

    CardinalLighting cardinalLighting();

    LevelLightEngine getLightEngine();

    /**
     * This and getRawBrightness are abstract here, where Minecraft gives both default bodies that
     * ask the light engine.
     */
    int getBrightness(LightLayer layer, BlockPos pos);

    int getRawBrightness(BlockPos pos, int ambientDarkening);

    int getBlockTint(BlockPos pos, ColorResolver resolver);
}
