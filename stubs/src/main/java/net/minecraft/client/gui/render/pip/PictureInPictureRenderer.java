// Stand-in for Minecraft's PictureInPictureRenderer: draws one kind of state into its own texture; the blit does nothing.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<S extends PictureInPictureRenderState> implements AutoCloseable {
    protected final MultiBufferSource.BufferSource bufferSource;

    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public abstract Class<S> getRenderStateClass();

    protected abstract String getTextureLabel();

    /** Whether the texture drawn last still shows this state, so it can be blitted as is. */
    protected boolean textureIsReadyToBlit(S state) {
        return false;
    }

    protected abstract void renderToTexture(S state, PoseStack pose);

    /** One frame's pass over a submitted state: redraw the texture unless it is still valid, then blit it. */
    public final void prepare(S state) {
        if (!textureIsReadyToBlit(state)) {
            renderToTexture(state, new PoseStack());
        }
    }

    @Override
    public void close() {
    }
}
