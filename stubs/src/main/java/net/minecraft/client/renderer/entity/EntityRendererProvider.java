// Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers are built with; the stand-in's renderers need nothing from it. */
    class Context {
    }
}
