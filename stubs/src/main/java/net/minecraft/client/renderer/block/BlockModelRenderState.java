// Stand-in for Minecraft's BlockModelRenderState: a resolved block model ready to submit; submitting draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.feature.SubmitNodeStorage;

public class BlockModelRenderState {
    boolean empty = true;

    public boolean isEmpty() {
        return empty;
    }

    public void submit(PoseStack pose, SubmitNodeStorage storage, int light, int overlay, int outline) {
        storage.submitted++;
    }
}
