// Stand-in for Minecraft's EntityRenderState: the fields a caller may clear before submitting an entity.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public final List<Object> shadowPieces = new ArrayList<>();
    public int outlineColor;
    public Component nameTag;
    public boolean displayFireAnimation;
    public int lightCoords;
}
