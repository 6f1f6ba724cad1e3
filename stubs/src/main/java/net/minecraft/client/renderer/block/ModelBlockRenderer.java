// Stand-in for Minecraft's ModelBlockRenderer: hands each quad of the model to the output, unshaded and unculled.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    /**
     * All three settings are ignored, so quads go out unshaded, unculled and untinted.
     */
    public ModelBlockRenderer(boolean ambientOcclusion, boolean cull, BlockColors colors) {
    }

    /** Receives each emitted quad with the block's offset. */
    @FunctionalInterface
    public interface QuadOutput {
        void put(float x, float y, float z, BakedQuad quad, BakedQuad.Instance instance);
    }

    public void tesselateBlock(QuadOutput output, int x, int y, int z, BlockAndTintGetter level, BlockPos pos,
                               BlockState state, BlockStateModel model, long seed) {
        // The level, pos, state and seed are ignored.
        for (BakedQuad quad : model.quads()) {
            output.put(x, y, z, quad, new BakedQuad.Instance());
        }
    }
}
