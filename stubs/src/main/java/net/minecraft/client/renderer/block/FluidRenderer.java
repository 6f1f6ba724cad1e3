// Stand-in for Minecraft's FluidRenderer: writes one translucent quad (four vertices) for a fluid block.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    public FluidRenderer(FluidStateModelSet models) {
    }

    public void tesselate(BlockAndTintGetter level, BlockPos pos, Function<ChunkSectionLayer, VertexConsumer> output,
                          BlockState state, FluidState fluid) {
        VertexConsumer consumer = output.apply(ChunkSectionLayer.TRANSLUCENT);
        float x = pos.getX() & 15;
        float y = pos.getY() & 15;
        float z = pos.getZ() & 15;
        for (int corner = 0; corner < 4; corner++) {
            consumer.addVertex(x + (corner & 1), y + 1, z + (corner >> 1), -1, 0, 0, 0, 0xF000F0, 0, 1, 0);
        }
    }
}
