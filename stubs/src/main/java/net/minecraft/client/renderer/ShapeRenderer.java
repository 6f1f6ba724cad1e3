// Stand-in for Minecraft's ShapeRenderer: outlining a shape draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeRenderer {
    private ShapeRenderer() {
    }

    /**
     * No vertex reaches the consumer here, while Minecraft adds a line for each edge of the shape.
     */
    public static void renderShape(PoseStack pose, VertexConsumer consumer, VoxelShape shape,
                                   double x, double y, double z, int argb, float width) {
    }
}
