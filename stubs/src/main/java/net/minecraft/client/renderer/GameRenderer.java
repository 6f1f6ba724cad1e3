// Stand-in for Minecraft's GameRenderer: gives out the lighting and feature dispatcher objects, and runs a GUI frame:
// the open screen extracts its GUI, then the GUI renderer draws what was submitted (picture-in-picture states only).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

public class GameRenderer {
    private final Lighting lighting = new Lighting();
    private final FeatureRenderDispatcher features = new FeatureRenderDispatcher();
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private GuiRenderer guiRenderer = new GuiRenderer(guiRenderState, List.of());

    public Lighting getLighting() {
        return lighting;
    }

    public FeatureRenderDispatcher getFeatureRenderDispatcher() {
        return features;
    }

    /** Builds the GUI renderer with one renderer from each factory the mods registered. */
    public void createGuiRenderer(RegisterPictureInPictureRenderersEvent event) {
        List<PictureInPictureRenderer<?>> renderers = event.factories().stream()
                .<PictureInPictureRenderer<?>>map(factory -> factory.apply(bufferSource)).toList();
        guiRenderer.close();
        guiRenderer = new GuiRenderer(guiRenderState, renderers);
    }

    /** One frame with the pointer at (mouseX, mouseY) in GUI coordinates; gives the graphics the screen drew into. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY, float partialTick) {
        Screen screen = Minecraft.getInstance().screen;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiRenderState);
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, partialTick);
        }
        guiRenderer.render();
        return graphics;
    }
}
