// Stand-in for Minecraft's BlockStateModel: the quads a block state's model emits.
package net.minecraft.client.renderer.block.model;

import java.util.List;

public record BlockStateModel(List<BakedQuad> quads) {
}
