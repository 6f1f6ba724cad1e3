/*
 * Applies item-creator spawn egg templates to living entities. register hooks applySpawned onto
 * spawn egg spawns at the lowest priority. applySpawned checks that the template's entity id
 * matches, applies each template to an entity at most once through a weakly keyed set, and clears
 * the placeholder name when the template sets none. applyTemplate sets name, equipment, attributes
 * and effects, and NativeSpawnEggData also calls it directly when configuring spawners.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.event;

import dev.dorbetro.kineticcore.api.event.KineticEventPriority;
import dev.dorbetro.kineticcore.api.inventory.KineticItemText;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.registry.KineticEntityAttributes;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.runtime.KineticRegistrationBatch;
import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;
import dev.dorbetro.kineticcore.api.spawnegg.KineticSpawnEggs;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class SpawnEggTemplateHandler {
	private static final KineticRegistrationBatch REGISTRATION = new KineticRegistrationBatch();
	/**
	 * Weak keys let discarded entities be collected without explicit removal. The synchronized
	 * view serialises the add checks.
	 */
	private static final Set<Entity> APPLIED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	/**
	 * Translation key of a placeholder custom name, which is cleared when the template gives no
	 * name.
	 */
	private static final String UNNAMED_EGG = "gui.kineticcore.item_creator.special_egg";

	private SpawnEggTemplateHandler() {
	}

	public static void register() {
		REGISTRATION.run(() -> KineticSpawnEggs.onSpawned(KineticEventPriority.LOWEST,
				context -> applySpawned(context.entity(), context.stack(), context.player())));
	}

	public static void applySpawned(Entity entity, ItemStack stack, Player player) {
		if (!(entity instanceof LivingEntity living) || entity.isRemoved()) {
			return;
		}
		try {
			SpawnEggTemplate template = ItemCreatorStackData.readTemplate(stack).orElse(null);
			// Exact string comparison of ids, so a template for one type does nothing to an entity
			// of another type spawned from the same stack.
			if (template == null || !template.entityId().equals(KineticRegistries.entityTypes().id(living.getType()).toString())) {
				return;
			}
			// add returns false for an entity already present, so repeated spawn events for the
			// same entity do not stack the template.
			if (!APPLIED.add(living)) {
				return;
			}
			applyTemplate(living, template, player);
			// Only a name whose content is exactly the placeholder key is cleared; any other
			// custom name is kept.
			if (template.name().isEmpty() && living.getCustomName() != null
					&& living.getCustomName().getContents() instanceof TranslatableContents contents
					&& contents.getKey().equals(UNNAMED_EGG)) {
				living.setCustomName(null);
			}
		} catch (RuntimeException exception) {
			KineticRuntime.logger().warn("Cannot apply spawn egg template to {}", entity, exception);
		}
	}

	/**
	 * Each attribute and each effect is guarded on its own, so one bad entry does not stop the
	 * rest. Equipment errors are not caught here and reach the caller.
	 */
	public static void applyTemplate(LivingEntity living, SpawnEggTemplate template, Player player) {
		if (!template.name().isEmpty()) {
			living.setCustomName(Component.literal(template.name()));
		}
		applyEquipment(living, template.equipment());

		boolean maxHealthChanged = false;
		for (AttributeSpec spec : template.attributes()) {
			try {
				Attribute attribute = KineticRegistries.attributes().get(KineticResourceIds.tryParse(spec.id()));
				if (attribute == null) {
					continue;
				}
				AttributeInstance instance = KineticEntityAttributes.ensureInstance(living, attribute);
				// SET replaces the base value. ADDITION and every other operation add a permanent
				// modifier instead, with anything other than ADDITION multiplying the total.
				if (spec.operation() == AttributeSpec.Operation.SET) {
					instance.setBaseValue(spec.amount());
				} else {
					// The modifier id is derived from the attribute id; for example,
					// "minecraft:max_health" becomes
					// "kineticcore:spawn_template/minecraft/max_health". Removing it first
					// replaces an earlier modifier instead of adding a second one with the same
					// id.
					Identifier modifierId = KineticResourceIds.of("kineticcore", "spawn_template/" + spec.id().replace(':', '/'));
					AttributeModifier.Operation operation = spec.operation() == AttributeSpec.Operation.ADDITION
							? AttributeModifier.Operation.ADD_VALUE
							: AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
					instance.removeModifier(modifierId);
					instance.addPermanentModifier(new AttributeModifier(modifierId, spec.amount(), operation));
				}
				// Matches any attribute id ending in max_health. Health is then refilled to the
				// new maximum once all attributes are done.
				if (spec.id().endsWith("max_health")) {
					maxHealthChanged = true;
				}
			} catch (RuntimeException exception) {
				KineticRuntime.logger().warn("Cannot apply spawn attribute {}", spec.id(), exception);
			}
		}
		if (maxHealthChanged) {
			living.setHealth(living.getMaxHealth());
		}

		for (EffectSpec spec : template.effects()) {
			try {
				MobEffect effect = KineticRegistries.mobEffects().get(KineticResourceIds.tryParse(spec.id()));
				if (effect == null) {
					continue;
				}
				Holder.Reference<MobEffect> holder = KineticRegistries.mobEffects().holder(effect);
				// Any existing effect of the same type is removed first, so the template's
				// amplifier and duration replace it.
				living.removeEffect(holder);
				if (effect.isInstantenous()) {
					// Instant effects are applied once at full strength, with the player as the
					// indirect source, instead of being added as a lasting instance.
					effect.applyInstantenousEffect((ServerLevel) living.level(), null, player, living, spec.amplifier(), 1.0D);
				} else {
					living.addEffect(new MobEffectInstance(holder, spec.durationTicks(), spec.amplifier(), false, spec.particles(), spec.icon()));
				}
			} catch (RuntimeException exception) {
				KineticRuntime.logger().warn("Cannot apply spawn effect {}", spec.id(), exception);
			}
		}
		// Final clamp in case an effect or attribute lowered the maximum below current health.
		if (living.getHealth() > living.getMaxHealth()) {
			living.setHealth(living.getMaxHealth());
		}
	}

	/**
	 * Collects stacks by slot first, so a later entry for the same slot overwrites an earlier one.
	 * Because of this, an empty item or an unknown slot name throws before any slot is changed.
	 * Each stack is copied as it is set.
	 */
	public static void applyEquipment(LivingEntity living, List<EquipmentSpec> equipment) {
		EnumMap<EquipmentSlot, ItemStack> stacks = new EnumMap<>(EquipmentSlot.class);
		for (EquipmentSpec spec : equipment) {
			ItemStack stack = KineticItemText.parse(spec.item());
			if (stack.isEmpty()) {
				throw new IllegalArgumentException("Empty equipment item");
			}
			stacks.put(EquipmentSlot.valueOf(spec.slot().name()), stack);
		}
		stacks.forEach((slot, stack) -> living.setItemSlot(slot, stack.copy()));
	}
}
