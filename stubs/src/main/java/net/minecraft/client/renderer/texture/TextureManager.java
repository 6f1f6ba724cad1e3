// Stand-in for Minecraft's TextureManager: a real map of registered textures; release closes and forgets one.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier location) {
        AbstractTexture old = byPath.remove(location);
        if (old != null) {
            old.close();
        }
    }

    /** The registered texture, or null (the stand-in loads nothing from resources). */
    public AbstractTexture getTexture(Identifier location) {
        return byPath.get(location);
    }
}
