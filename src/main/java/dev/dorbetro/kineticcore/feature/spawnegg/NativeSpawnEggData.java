/*
 * Turns a spawn egg stack that carries an item-creator template into spawner data. configure
 * creates a temporary living entity of the template's type at the spawner and finalizes it if it
 * is a mob. It merges the egg's own entity data into the entity's saved tag, reloads the entity
 * from that tag, applies the template, and saves it again. It then writes that tag into the
 * spawner's saved data through withEntityData and reloads the spawner from the result.
 */
package dev.dorbetro.kineticcore.feature.spawnegg;

import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.feature.spawnegg.event.SpawnEggTemplateHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

public final class NativeSpawnEggData {
	private NativeSpawnEggData() {
	}

	/**
	 * Returns false and leaves the spawner untouched when the stack has no template or the type is
	 * unknown or not living. Returns true after the spawner is reloaded and marked changed.
	 */
	public static boolean configure(SpawnerBlockEntity blockEntity, ItemStack stack, ServerLevel level, Player owner) {
		SpawnEggTemplate template = ItemCreatorStackData.readTemplate(stack).orElse(null);
		if (template == null) {
			return false;
		}
		EntityType<?> type = KineticRegistries.entityTypes().get(KineticResourceIds.tryParse(template.entityId()));
		if (type == null || !(type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity living)) {
			return false;
		}

		BlockPos position = blockEntity.getBlockPos();
		// Centres the entity on the block's x and z with zero yaw and pitch; for example, a
		// spawner at 10, 64, -3 gives 10.5, 64, -2.5.
		living.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, 0.0F, 0.0F);
		if (living instanceof Mob mob) {
			mob.finalizeSpawn(level, level.getCurrentDifficultyAt(position), EntitySpawnReason.SPAWNER, null);
		}
		// Saving, merging and reloading lets the egg's tag override values set by finalizeSpawn.
		// The template is then applied last, on top of both.
		CompoundTag entityData = saveEntity(living);
		entityData.merge(eggEntityData(stack));
		loadEntity(living, entityData);
		SpawnEggTemplateHandler.applyTemplate(living, template, owner);
		entityData = saveEntity(living);
		// Each key is removed in both spellings, so the stored tag carries no UUID, position,
		// motion, rotation or riders from the temporary entity.
		for (String key : new String[]{"UUID", "uuid", "Pos", "pos", "Motion", "motion", "Rotation", "rotation", "Passengers", "passengers"}) {
			entityData.remove(key);
		}
		entityData.putString("id", template.entityId());

		BaseSpawner spawner = blockEntity.getSpawner();
		CompoundTag saved = withEntityData(saveSpawner(spawner, level), entityData);
		spawner.load(level, position, TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
		blockEntity.setChanged();
		return true;
	}

	/**
	 * Works on copies and leaves current unchanged. It replaces only SpawnData.entity and keeps
	 * the other SpawnData keys. It drops SpawnPotentials so that only the new entry remains in the
	 * saved data.
	 */
	public static CompoundTag withEntityData(CompoundTag current, CompoundTag entityData) {
		CompoundTag result = current.copy();
		CompoundTag spawnData = current.getCompoundOrEmpty("SpawnData").copy();
		spawnData.put("entity", entityData.copy());
		result.put("SpawnData", spawnData);
		result.remove("SpawnPotentials");
		return result;
	}

	private static CompoundTag eggEntityData(ItemStack stack) {
		TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
		// An egg without entity data contributes an empty tag, so the merge changes nothing.
		return entityData == null ? new CompoundTag() : entityData.copyTagWithoutId();
	}

	private static CompoundTag saveEntity(Entity entity) {
		TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, entity.registryAccess());
		entity.saveWithoutId(output);
		return output.buildResult();
	}

	private static void loadEntity(Entity entity, CompoundTag tag) {
		entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.registryAccess(), tag));
	}

	public static CompoundTag saveSpawner(BaseSpawner spawner, ServerLevel level) {
		TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
		spawner.save(output);
		return output.buildResult();
	}
}
