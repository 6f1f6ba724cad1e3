/*
 * Projectile that carries one spawn egg and, when it hits anything on the server, creates the
 * egg's entity at the hit point, prepares it as ordinary egg use does, adds it to the level and
 * reports it through KineticSpawnEggs before removing itself. The egg comes from the projectile's
 * own item stack. The player owner, when there is one, is used both for the entity-data update and
 * for the notification.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.entity;

import dev.dorbetro.kineticcore.api.spawnegg.KineticSpawnEggs;
import dev.dorbetro.kineticcore.feature.spawnegg.SpawnEggInit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown spawn egg that spawns its mob where it lands. */
public class ThrowSpawnEgg extends ThrowableItemProjectile {
	/**
	 * Plain type-and-level constructor, the form an entity type's factory calls.
	 */
	public ThrowSpawnEgg(EntityType<? extends ThrowSpawnEgg> type, Level level) {
		super(type, level);
	}

	/**
	 * Throw constructor: the type comes from SpawnEggInit's registration and the owner is
	 * recorded, so onHit can later pass on a player owner; an empty stack is passed as the carried
	 * item.
	 */
	public ThrowSpawnEgg(Level level, LivingEntity owner) {
		super(SpawnEggInit.THROWABLE_SPAWN_EGG.get(), owner, level, ItemStack.EMPTY);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.PIG_SPAWN_EGG;
	}

	/**
	 * On the server the egg's mob is set up as egg use sets it up (the egg's name and entity data), added at the hit
	 * point, and only then announced, because spawn-egg handlers run only for entities their level already holds.
	 */
	@Override
	protected void onHit(HitResult result) {
		super.onHit(result);
		// On the client the method ends after the base handling, so only the server spawns and
		// discards.
		if (!(level() instanceof ServerLevel level)) {
			return;
		}
		ItemStack item = getItem();
		// A non-player owner, or none at all, is treated as null for the entity-data update and
		// the notification.
		Player owner = getOwner() instanceof Player player ? player : null;
		// A carried item that is not a spawn egg spawns nothing, but the projectile is still
		// discarded below.
		if (item.getItem() instanceof SpawnEggItem egg) {
			// A null from create skips the spawn entirely, with no notification.
			Entity entity = egg.getType(item).create(level, EntitySpawnReason.SPAWN_ITEM_USE);
			if (entity != null) {
				Vec3 at = result.getLocation();
				// Places the entity exactly at the hit point, facing the projectile's yaw, with
				// zero pitch.
				entity.snapTo(at.x, at.y, at.z, getYRot(), 0.0F);
				Component name = item.get(DataComponents.CUSTOM_NAME);
				if (name != null) {
					entity.setCustomName(name);
				}
				// Applies the egg's stored entity data, with the player owner as the acting
				// player, after the custom name is set.
				EntityType.updateCustomEntityTag(level, owner, entity, item.get(DataComponents.ENTITY_DATA));
				if (entity instanceof Mob mob) {
					// finalizeSpawn runs before addFreshEntity and uses the difficulty at the
					// block containing the hit point; the null means no group data is passed in.
					mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(at.x, at.y, at.z)),
							EntitySpawnReason.SPAWN_ITEM_USE, null);
				}
				// The notification is sent only if the level accepted the entity.
				if (level.addFreshEntity(entity)) {
					KineticSpawnEggs.notifySpawned(entity, item, owner);
				}
			}
		}
		// Removes the projectile whether or not anything spawned.
		discard();
	}
}
