// Stand-in for Minecraft's Camera: where the view is and which way is up for it.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 position, Vec3 upVector) {
}
