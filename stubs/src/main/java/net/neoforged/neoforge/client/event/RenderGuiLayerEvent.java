// Stand-in for NeoForge's RenderGuiLayerEvent: posted on the game bus after each HUD layer is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;
    private final GuiGraphicsExtractor guiGraphics;
    private final float partialTick;

    protected RenderGuiLayerEvent(Identifier name, GuiGraphicsExtractor guiGraphics, float partialTick) {
        this.name = name;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    /** The layer's id, such as minecraft:hotbar. */
    public Identifier getName() {
        return name;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return guiGraphics;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(Identifier name, GuiGraphicsExtractor guiGraphics, float partialTick) {
            super(name, guiGraphics, partialTick);
        }
    }
}
