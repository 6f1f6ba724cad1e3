// Stand-in for Minecraft's EntityProcessor: a step applied to each entity as it is loaded.
package net.minecraft.world.entity;

@FunctionalInterface
public interface EntityProcessor {
    EntityProcessor NOP = entity -> entity;

    Entity process(Entity entity);
}
