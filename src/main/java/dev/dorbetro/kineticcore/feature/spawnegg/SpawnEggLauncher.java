/*
 * Launches thrown spawn egg projectiles for a player or a dispenser. Both paths copy the stack
 * into a new projectile through prepareProjectileStack and use the configured throw speed and
 * inaccuracy. Each returns whether the level accepted the new entity.
 */
package dev.dorbetro.kineticcore.feature.spawnegg;

import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;
import dev.dorbetro.kineticcore.feature.spawnegg.entity.ThrowSpawnEgg;
import dev.dorbetro.kineticcore.feature.spawnegg.event.ThrowSpawnEggEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class SpawnEggLauncher {
	private SpawnEggLauncher() {
	}

	public static boolean throwByPlayer(Player player, ItemStack stack) {
		// On the client nothing is spawned, but true is still returned.
		if (player.level().isClientSide()) {
			return true;
		}
		ThrowSpawnEgg entity = new ThrowSpawnEgg(player.level(), player);
		entity.setItem(ThrowSpawnEggEvent.prepareProjectileStack(stack));
		// The aim comes from the player's pitch and yaw, with a zero roll offset.
		entity.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F,
				(float) SpawnEggConfig.spawnEggThrowSpeed,
				(float) SpawnEggConfig.spawnEggThrowInaccuracy);
		return player.level().addFreshEntity(entity);
	}

	public static boolean dispense(ServerLevel level, Vec3 position, Vec3 direction, ItemStack stack) {
		// Built from the registered entity type without a shooter, then placed at the given
		// position before it is shot.
		ThrowSpawnEgg entity = new ThrowSpawnEgg(SpawnEggInit.THROWABLE_SPAWN_EGG.get(), level);
		entity.setPos(position.x, position.y, position.z);
		entity.setItem(ThrowSpawnEggEvent.prepareProjectileStack(stack));
		entity.shoot(direction.x, direction.y, direction.z,
				(float) SpawnEggConfig.spawnEggThrowSpeed,
				(float) SpawnEggConfig.spawnEggThrowInaccuracy);
		return level.addFreshEntity(entity);
	}
}
