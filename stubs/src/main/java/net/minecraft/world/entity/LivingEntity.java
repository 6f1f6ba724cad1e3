// Stand-in for Minecraft's LivingEntity: the base of mobs and players.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(Level level) {
        super(level);
        attributes = new AttributeMap(createLivingAttributes().build());
        health = getMaxHealth();
    }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Only three attributes, where Minecraft's living entities get many more.
        // getAttributeValue throws for any attribute a type lacks.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    /** Health stays between 0 and the maximum. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /** Adds the effect, replacing any running instance of the same effect. */
    public boolean addEffect(MobEffectInstance instance) {
        activeEffects.put(instance.getEffect().value(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect.value()) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(activeEffects.values());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** Saves health, attribute base values with their permanent modifiers, effects, and equipment (item and count). */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", health);
        ValueOutput.ValueOutputList list = output.childrenList("attributes");
        for (AttributeInstance instance : attributes.getInstances()) {
            ValueOutput entry = list.addChild();
            entry.putString("id", instance.getAttribute().unwrapKey().orElseThrow().identifier().toString());
            entry.putDouble("base", instance.getBaseValue());
            ValueOutput.ValueOutputList modifiers = entry.childrenList("modifiers");
            for (AttributeModifier modifier : instance.getPermanentModifiers()) {
                ValueOutput m = modifiers.addChild();
                m.putString("id", modifier.id().toString());
                m.putDouble("amount", modifier.amount());
                // The enum name is written in upper case, such as ADD_VALUE. Minecraft saves the
                // lower-case form.
                m.putString("operation", modifier.operation().name());
            }
        }
        ValueOutput.ValueOutputList effects = output.childrenList("active_effects");
        for (MobEffectInstance instance : activeEffects.values()) {
            ValueOutput effect = effects.addChild();
            effect.putString("id", BuiltInRegistries.MOB_EFFECT.getKey(instance.getEffect().value()).toString());
            effect.putInt("amplifier", instance.getAmplifier());
            effect.putInt("duration", instance.getDuration());
            effect.putBoolean("ambient", instance.isAmbient());
            effect.putBoolean("show_particles", instance.isVisible());
            effect.putBoolean("show_icon", instance.showIcon());
        }
        ValueOutput slots = output.child("equipment");
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty()) {
                ValueOutput item = slots.child(slot.name().toLowerCase(Locale.ROOT));
                // Only the item and count are saved. The stack's components are lost, unlike
                // Minecraft, which saves the whole stack.
                item.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                item.putInt("count", stack.getCount());
            }
        });
    }

    /** Attributes this entity lacks are skipped, as the game does. */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        for (ValueInput entry : input.childrenListOrEmpty("attributes")) {
            Identifier id = Identifier.tryParse(entry.getStringOr("id", ""));
            AttributeInstance instance = id == null ? null
                    : BuiltInRegistries.ATTRIBUTE.get(id).map(attributes::getInstance).orElse(null);
            if (instance != null) {
                instance.setBaseValue(entry.getDoubleOr("base", instance.getBaseValue()));
                for (AttributeModifier old : instance.getPermanentModifiers()) {
                    instance.removeModifier(old.id());
                }
                for (ValueInput m : entry.childrenListOrEmpty("modifiers")) {
                    instance.addPermanentModifier(new AttributeModifier(Identifier.parse(m.getStringOr("id", "")),
                            m.getDoubleOr("amount", 0.0D), AttributeModifier.Operation.valueOf(m.getStringOr("operation", ""))));
                }
            }
        }
        for (ValueInput effect : input.childrenListOrEmpty("active_effects")) {
            Identifier id = Identifier.tryParse(effect.getStringOr("id", ""));
            BuiltInRegistries.MOB_EFFECT.get(id == null ? Identifier.withDefaultNamespace("empty") : id).ifPresent(holder ->
                    addEffect(new MobEffectInstance(holder, effect.getIntOr("duration", 0), effect.getIntOr("amplifier", 0),
                            effect.getBooleanOr("ambient", false), effect.getBooleanOr("show_particles", true),
                            effect.getBooleanOr("show_icon", true))));
        }
        input.child("equipment").ifPresent(slots -> {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                slots.child(slot.name().toLowerCase(Locale.ROOT)).ifPresent(item -> setItemSlot(slot, new ItemStack(
                        BuiltInRegistries.ITEM.getValue(Identifier.parse(item.getStringOr("id", ""))), item.getIntOr("count", 1))));
            }
        });
        health = input.getFloatOr("Health", health);
        health = Math.min(health, getMaxHealth());
    }
}
