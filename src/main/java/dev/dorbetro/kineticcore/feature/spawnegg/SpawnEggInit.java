/*
 * Registers the throwable spawn egg entity type and the two game-bus listeners that handle spawn
 * egg use on items and blocks.
 */
package dev.dorbetro.kineticcore.feature.spawnegg;

import dev.dorbetro.kineticcore.feature.spawnegg.entity.ThrowSpawnEgg;
import dev.dorbetro.kineticcore.feature.spawnegg.event.SpawnerSpawnEggEvent;
import dev.dorbetro.kineticcore.feature.spawnegg.event.ThrowSpawnEggEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SpawnEggInit {
	/**
	 * Registers under the kineticcore namespace, so the type's id is
	 * kineticcore:throwable_spawn_egg.
	 */
	private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "kineticcore");
	/**
	 * The holder resolves only after the mod bus has run registration. The builder receives the
	 * full id and turns it into the resource key the entity type is built with.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ThrowSpawnEgg>> THROWABLE_SPAWN_EGG = ENTITY_TYPES.register(
			"throwable_spawn_egg", id -> EntityType.Builder.<ThrowSpawnEgg>of(ThrowSpawnEgg::new, MobCategory.MISC)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

	private SpawnEggInit() {
	}

	/** The start calls this once: the projectile type joins the mod bus, the egg-use hooks the game bus. */
	public static void register(IEventBus modBus) {
		ENTITY_TYPES.register(modBus);
		// The listeners are added each time register runs, so a second call would make each
		// handler fire twice.
		NeoForge.EVENT_BUS.addListener(ThrowSpawnEggEvent::onRightClickItem);
		NeoForge.EVENT_BUS.addListener(SpawnerSpawnEggEvent::onRightClickBlock);
	}
}
