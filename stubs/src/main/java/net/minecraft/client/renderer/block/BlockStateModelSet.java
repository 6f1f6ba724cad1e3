// Stand-in for Minecraft's BlockStateModelSet: every block state gets a one-face solid model.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private static final BlockStateModel ONE_FACE = new BlockStateModel(
            List.of(new BakedQuad(new BakedQuad.MaterialInfo(ChunkSectionLayer.SOLID))));

    /**
     * The state is ignored, and every call returns one shared model.
     */
    public BlockStateModel get(BlockState state) {
        return ONE_FACE;
    }
}
