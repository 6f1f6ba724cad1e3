// Stand-in for Minecraft's FluidRenderer: writes nothing (the stand-in has no fluid blocks).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    /**
     * The model set is ignored.
     */
    public FluidRenderer(FluidStateModelSet models) {
    }

    public void tesselate(BlockAndTintGetter level, BlockPos pos, Function<ChunkSectionLayer, VertexConsumer> output,
                          BlockState state, FluidState fluid) {
    }
}
