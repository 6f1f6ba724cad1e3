// Stand-in for Minecraft's SpawnGroupData: data shared by mobs spawned together (unused by the stand-in mobs).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
