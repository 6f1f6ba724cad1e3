/*
 * Handles item-creator requests on the server: checks the player's permission, builds the
 * requested spawn egg or potion, and places it in the inventory or drops it at the player. Both
 * builders check every referenced entity, attribute and effect against the registries and throw on
 * the first problem. give turns any runtime exception into a failure result, so the network
 * handler always has a result to send back. Each result carries a translation key naming the
 * outcome.
 */
package dev.dorbetro.kineticcore.internal.itemcreator;

import dev.dorbetro.kineticcore.api.inventory.KineticItemText;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorValidation;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public final class ItemCreatorService {
    private ItemCreatorService() {
    }

    public static KineticItemCreator.Result give(ServerPlayer player, ItemCreatorProtocol.Request request) {
        // Only players with gamemaster command level may create items; others get a permission
        // failure before anything is built.
        if (!player.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS))) {
            return new KineticItemCreator.Result(request.requestId(), false, "gui.kineticcore.item_creator.permission");
        }
        // Validation failures from the builders throw, and the catch below turns them into an
        // invalid result.
        try {
            ItemStack stack = request.template() != null
                    ? buildEgg(player.level(), request.template())
                    : buildPotion(request.kind(), request.effects(), request.name());
            Inventory inventory = player.getInventory();
            // An existing stack with room is preferred, then an empty slot; -1 from both means
            // there is no slot.
            int slot = inventory.getSlotWithRemainingSpace(stack);
            if (slot < 0) {
                slot = inventory.getFreeSlot();
            }
            if (slot < 0 || !inventory.add(slot, stack)) {
                // Inventory full: drop the item and make sure it actually exists in the world
                ItemEntity dropped = player.drop(stack, false);
                // Delivery counts as failed unless the drop returned an entity that is not removed
                // and the server level holds that exact object under its UUID.
                if (dropped == null || dropped.isRemoved()
                        || !(player.level() instanceof ServerLevel level)
                        || level.getEntity(dropped.getUUID()) != dropped) {
                    return new KineticItemCreator.Result(
                            request.requestId(), false,
                            "gui.kineticcore.item_creator.delivery_failed");
                }
            }
            // Pushes the changed slots to the player's client.
            player.containerMenu.broadcastChanges();
            return new KineticItemCreator.Result(request.requestId(), true, "gui.kineticcore.item_creator.generated");
        } catch (RuntimeException exception) {
            KineticRuntime.logger().warn("Cannot create requested item", exception);
            return new KineticItemCreator.Result(request.requestId(), false, "gui.kineticcore.item_creator.invalid");
        }
    }

    /**
     * Checks run in a fixed order: template rules, registered entity, living entity, spawn egg
     * item, attributes, effects, equipment; only after every check passes is data written to the
     * stack.
     */
    public static ItemStack buildEgg(Level level, SpawnEggTemplate template) {
        ItemCreatorValidation.validateTemplate(template);
        Identifier id = KineticResourceIds.tryParse(template.entityId());
        if (!KineticRegistries.entityTypes().contains(id)) {
            throw new IllegalArgumentException("Unknown entity");
        }
        EntityType<?> type = KineticRegistries.entityTypes().get(id);
        // Creates a throwaway instance only to test its class; it is not added to the level, and a
        // type that creates nothing is rejected as not living.
        if (!(type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity)) {
            throw new IllegalArgumentException("Not a living entity");
        }
        // Entity types without a spawn egg item are rejected.
        ItemStack stack = SpawnEggItem.byId(type).map(ItemStack::new)
                .orElseThrow(() -> new IllegalArgumentException("Missing spawn egg"));
        for (AttributeSpec spec : template.attributes()) {
            if (!KineticRegistries.attributes().contains(KineticResourceIds.tryParse(spec.id()))) {
                throw new IllegalArgumentException("Unknown attribute");
            }
        }
        validateRegisteredEffects(template.effects());
        for (EquipmentSpec equipment : template.equipment()) {
            // Each equipment item text must parse to a non-empty stack.
            if (KineticItemText.parse(equipment.item()).isEmpty()) {
                throw new IllegalArgumentException("Empty equipment item");
            }
        }
        ItemCreatorStackData.writeTemplate(stack, template);
        // An empty name gives a translated default built from the entity's description.
        name(stack, template.name().isEmpty()
                ? Component.translatable("gui.kineticcore.item_creator.special_egg", type.getDescription())
                : Component.literal(template.name()));
        return stack;
    }

    public static ItemStack buildPotion(
            KineticItemCreator.PotionKind kind,
            List<EffectSpec> effects) {
        return buildPotion(kind, effects, "");
    }

    public static ItemStack buildPotion(
            KineticItemCreator.PotionKind kind,
            List<EffectSpec> effects, String customName) {
        // The validated name is used from here on, not the raw argument.
        customName = ItemCreatorValidation.validateName(customName);
        // Potions need at least one effect, although a potion request alone does not require one.
        if (effects.isEmpty()) {
            throw new IllegalArgumentException("Select an effect");
        }
        ItemCreatorValidation.validateEffects(effects);
        validateRegisteredEffects(effects);
        // The switch covers every potion kind, so each kind maps to its own potion item.
        Item item = switch (kind) {
            case NORMAL -> Items.POTION;
            case SPLASH -> Items.SPLASH_POTION;
            case LINGERING -> Items.LINGERING_POTION;
        };
        ItemStack stack = new ItemStack(item);
        List<MobEffectInstance> instances = new ArrayList<>();
        for (EffectSpec spec : effects) {
            // Every id was already checked against the registry above, so this lookup finds an
            // effect.
            MobEffect effect = KineticRegistries.mobEffects().get(KineticResourceIds.tryParse(spec.id()));
            Holder.Reference<MobEffect> holder = KineticRegistries.mobEffects().holder(effect);
            // Ambient is always false; particles and icon come from the spec.
            instances.add(new MobEffectInstance(
                    holder, spec.durationTicks(),
                    spec.amplifier(), false,
                    spec.particles(), spec.icon()));
        }
        // Sets no base potion, colour or potion name, only the custom effect list.
        stack.set(DataComponents.POTION_CONTENTS,
                new PotionContents(Optional.empty(), Optional.empty(), instances, Optional.empty()));
        // An empty name gives the translated default potion name.
        name(stack, customName.isEmpty()
                ? Component.translatable("gui.kineticcore.item_creator.custom_potion")
                : Component.literal(customName));
        return stack;
    }

    private static void validateRegisteredEffects(List<EffectSpec> effects) {
        for (EffectSpec spec : effects) {
            Identifier id = KineticResourceIds.tryParse(spec.id());
            if (!KineticRegistries.mobEffects().contains(id)) {
                throw new IllegalArgumentException("Unknown effect");
            }
            // A duration of -1 marks an infinite effect, which is rejected for instantaneous
            // effects.
            if (spec.durationTicks() == -1
                    && KineticRegistries.mobEffects().get(id).isInstantenous()) {
                throw new IllegalArgumentException("Instant effect cannot be permanent");
            }
        }
    }

    private static void name(ItemStack stack, Component name) {
        // The name goes into the custom-name component and replaces the item's default display
        // name.
        stack.set(DataComponents.CUSTOM_NAME, name);
    }
}
