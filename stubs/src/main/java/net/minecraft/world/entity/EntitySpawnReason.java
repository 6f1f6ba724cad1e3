// Stand-in for Minecraft's EntitySpawnReason: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    SPAWNER,
    SPAWN_ITEM_USE,
    DISPENSER,
    TRIGGERED,
    COMMAND,
    LOAD
}
