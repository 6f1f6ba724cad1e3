// Stand-in for Minecraft's BlockModelRenderState: a resolved block model; the stand-in resolves none, so it stays empty.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.feature.SubmitNodeStorage;

public class BlockModelRenderState {
    public boolean isEmpty() {
        return true;
    }

    /**
     * Adds nothing to the storage, whatever the arguments.
     */
    public void submit(PoseStack pose, SubmitNodeStorage storage, int light, int overlay, int outline) {
    }
}
