/*
 * Stores a SpawnEggTemplate in an ItemStack's custom data under one key and reads it back.
 * writeTemplate encodes the template into a compound tag with a version field. hasTemplate and
 * readTemplate look at a copy of the stack's custom data, and decode rebuilds the template through
 * the record constructors. Stored data therefore goes through the same checks as a new template.
 * encode and decode share field names and the version-1 layout, so they must change together.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ItemCreatorStackData {
    /**
     * hasTemplate and readTemplate look under this key as well, so renaming it hides templates
     * already written to stacks.
     */
    public static final String KEY = "kineticcore_spawn_template";

    private ItemCreatorStackData() {
    }

    public static boolean hasTemplate(ItemStack stack) {
        CompoundTag tag = stackData(stack);
        // Only a compound under KEY counts; a tag of another type under the same key gives false.
        return tag.get(KEY) instanceof CompoundTag;
    }

    public static void writeTemplate(ItemStack stack, SpawnEggTemplate template) {
        // The lambda runs on the stack's current custom data, so other keys stay and only KEY is
        // replaced.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, encode(template)));
    }

    public static Optional<SpawnEggTemplate> readTemplate(ItemStack stack) {
        CompoundTag tag = stackData(stack);
        // This is the same type check as hasTemplate, so the read below always finds the compound.
        // decode can still throw IllegalArgumentException on bad contents, and that passes out of
        // this method.
        if (!(tag.get(KEY) instanceof CompoundTag)) return Optional.empty();
        return Optional.of(decode(tag.getCompoundOrEmpty(KEY)));
    }

    private static CompoundTag stackData(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Readers work on a copy, so nothing here changes the stack; a stack without custom data
        // reads as an empty tag.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    public static CompoundTag encode(SpawnEggTemplate template) {
        CompoundTag tag = new CompoundTag();
        // decode accepts only version 1, and a missing version reads as 0 and is refused.
        tag.putInt("version", 1);
        tag.putString("entity", template.entityId());
        tag.putString("name", template.name());
        ListTag attributes = new ListTag();
        for (AttributeSpec spec : template.attributes()) {
            CompoundTag data = new CompoundTag();
            data.putString("id", spec.id());
            data.putDouble("amount", spec.amount());
            // Enum names are stored so that decode can use valueOf, so renaming a constant makes
            // existing tags fail to decode.
            data.putString("operation", spec.operation().name());
            attributes.add(data);
        }
        tag.put("attributes", attributes);
        ListTag effects = new ListTag();
        for (EffectSpec spec : template.effects()) {
            CompoundTag data = new CompoundTag();
            data.putString("id", spec.id());
            data.putInt("amplifier", spec.amplifier());
            data.putInt("duration", spec.durationTicks());
            data.putBoolean("particles", spec.particles());
            data.putBoolean("icon", spec.icon());
            effects.add(data);
        }
        tag.put("effects", effects);
        ListTag equipment = new ListTag();
        for (EquipmentSpec spec : template.equipment()) {
            CompoundTag data = new CompoundTag();
            data.putString("slot", spec.slot().name());
            data.putString("item", spec.item());
            equipment.add(data);
        }
        tag.put("equipment", equipment);
        return tag;
    }

    public static SpawnEggTemplate decode(CompoundTag tag) {
        if (tag.getIntOr("version", 0) != 1)
            throw new IllegalArgumentException("Unsupported spawn template version");
        ListTag list = tag.getListOrEmpty("attributes");
        // The size is checked before any entry is built, so a stored list with more than 128
        // entries fails at once.
        if (list.size() > ItemCreatorValidation.MAX_ENTRIES)
            throw new IllegalArgumentException("Too many attributes");
        List<AttributeSpec> attributes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag data = list.getCompoundOrEmpty(i);
            // A missing id defaults to "", which validateId rejects. A missing operation makes
            // valueOf("") throw IllegalArgumentException.
            attributes.add(new AttributeSpec(
                    data.getStringOr("id", ""),
                    data.getDoubleOr("amount", 0.0),
                    AttributeSpec.Operation.valueOf(data.getStringOr("operation", ""))
            ));
        }
        list = tag.getListOrEmpty("effects");
        if (list.size() > ItemCreatorValidation.MAX_ENTRIES)
            throw new IllegalArgumentException("Too many effects");
        List<EffectSpec> effects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag data = list.getCompoundOrEmpty(i);
            // A missing duration defaults to 0, which EffectSpec rejects, while a missing
            // amplifier of 0 is accepted.
            effects.add(new EffectSpec(
                    data.getStringOr("id", ""),
                    data.getIntOr("amplifier", 0),
                    data.getIntOr("duration", 0),
                    data.getBooleanOr("particles", false),
                    data.getBooleanOr("icon", false)
            ));
        }
        list = tag.getListOrEmpty("equipment");
        // The limit is six, one per slot; duplicate slots are caught by the SpawnEggTemplate
        // constructor.
        if (list.size() > EquipmentSpec.Slot.values().length)
            throw new IllegalArgumentException("Too many equipment slots");
        List<EquipmentSpec> equipment = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag data = list.getCompoundOrEmpty(i);
            equipment.add(new EquipmentSpec(
                    EquipmentSpec.Slot.valueOf(data.getStringOr("slot", "")),
                    data.getStringOr("item", "")
            ));
        }
        // The five-argument constructor checks the name and entity ID again and rejects duplicate
        // attribute ids, effect ids and slots.
        return new SpawnEggTemplate(tag.getStringOr("entity", ""), attributes, effects, tag.getStringOr("name", ""), equipment);
    }
}
