// Stand-in for Minecraft's EntityRenderer: makes an empty render state for any entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    @SuppressWarnings("unchecked")
    public S createRenderState(T entity, float partialTick) {
        // Always a bare EntityRenderState with default fields; the entity and tick are ignored.
        return (S) new EntityRenderState();
    }
}
