// Stand-in for Minecraft's GuiRenderer: at the end of a GUI frame, hands each submitted picture-in-picture state to
// the renderer registered for its class; everything else it would draw is left out.
package net.minecraft.client.gui.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderer implements AutoCloseable {
    private final GuiRenderState renderState;
    private final Map<Class<?>, PictureInPictureRenderer<?>> renderers = new HashMap<>();

    public GuiRenderer(GuiRenderState renderState, List<PictureInPictureRenderer<?>> renderers) {
        this.renderState = renderState;
        for (PictureInPictureRenderer<?> renderer : renderers) {
            this.renderers.put(renderer.getRenderStateClass(), renderer);
        }
    }

    public void render() {
        for (PictureInPictureRenderState state : renderState.picturesInPicture()) {
            PictureInPictureRenderer<?> renderer = renderers.get(state.getClass());
            if (renderer != null) {
                prepare(renderer, state);
            }
        }
        renderState.reset();
    }

    @SuppressWarnings("unchecked")
    private static <S extends PictureInPictureRenderState> void prepare(PictureInPictureRenderer<S> renderer,
                                                                        PictureInPictureRenderState state) {
        renderer.prepare((S) state);
    }

    @Override
    public void close() {
        renderers.values().forEach(PictureInPictureRenderer::close);
    }
}
