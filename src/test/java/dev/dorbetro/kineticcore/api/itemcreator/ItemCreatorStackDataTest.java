/*
 * Checks how spawn-egg templates are stored on item stacks and validated. ItemCreatorStackData
 * writes a template into the stack's custom data under its own key next to any data already there
 * and reads it back as an Optional, while encode and decode convert a template to and from a
 * CompoundTag. Stored data that is not a template reads as none, but a tag with the wrong version
 * or a missing field makes decode throw. ItemCreatorValidation and the constructors of the spec
 * records reject bad names, ids, durations, values and duplicates.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class ItemCreatorStackDataTest {
    /**
     * The name and the equipment text carry surrounding spaces, which the constructors trim.
     */
    private static final SpawnEggTemplate TEMPLATE = new SpawnEggTemplate("minecraft:zombie",
            List.of(new AttributeSpec("minecraft:max_health", 40, AttributeSpec.Operation.SET)),
            List.of(new EffectSpec("minecraft:speed", 2, -1, false, true)), "  Boss ",
            List.of(new EquipmentSpec(EquipmentSpec.Slot.HEAD, " minecraft:iron_helmet[damage=3] ")));

    @Test
    void templateRoundTripsThroughAStackAndKeepsOtherData() {
        ItemStack stack = new ItemStack(Items.EGG);
        CompoundTag other = new CompoundTag();
        other.putString("note", "kept");
        // Existing custom data, which writeTemplate has to keep beside the template.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(other));
        ItemCreatorStackData.writeTemplate(stack, TEMPLATE);
        assertTrue(ItemCreatorStackData.hasTemplate(stack));
        assertEquals(Optional.of(TEMPLATE), ItemCreatorStackData.readTemplate(stack));
        assertEquals("Boss", TEMPLATE.name());
        assertEquals("minecraft:iron_helmet[damage=3]", TEMPLATE.equipment().get(0).item());
        assertEquals("kept", stack.get(DataComponents.CUSTOM_DATA).copyTag().getStringOr("note", ""));
        assertEquals(TEMPLATE, ItemCreatorStackData.decode(ItemCreatorStackData.encode(TEMPLATE)));
        // A stack that never had a template written reports none.
        assertFalse(ItemCreatorStackData.hasTemplate(new ItemStack(Items.EGG)));
    }

    @Test
    void badStoredDataIsNoTemplateOrAnError() {
        ItemStack stack = new ItemStack(Items.EGG);
        // A plain string under the template key is not a template.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(ItemCreatorStackData.KEY, "x"));
        assertFalse(ItemCreatorStackData.hasTemplate(stack));
        assertEquals(Optional.empty(), ItemCreatorStackData.readTemplate(stack));
        CompoundTag tag = ItemCreatorStackData.encode(TEMPLATE);
        // An unknown version makes decode throw.
        tag.putInt("version", 2);
        assertThrows(IllegalArgumentException.class, () -> ItemCreatorStackData.decode(tag));
        CompoundTag noOperation = ItemCreatorStackData.encode(TEMPLATE);
        // Removing the operation from the first attribute entry also makes decode throw.
        noOperation.getListOrEmpty("attributes").getCompoundOrEmpty(0).remove("operation");
        assertThrows(IllegalArgumentException.class, () -> ItemCreatorStackData.decode(noOperation));
    }

    @Test
    void validationRules() {
        // Names are trimmed; a line break or 129 characters is refused.
        assertEquals("a b", ItemCreatorValidation.validateName(" a b "));
        assertThrows(IllegalArgumentException.class, () -> ItemCreatorValidation.validateName("a\nb"));
        assertThrows(IllegalArgumentException.class, () -> ItemCreatorValidation.validateName("x".repeat(129)));
        // A lower-case namespace with a path using slashes, dots and dashes is accepted; an
        // upper-case namespace, a missing namespace or an empty path is refused.
        ItemCreatorValidation.validateId("my_mod:mobs/big.zombie-2");
        for (String bad : new String[]{"Minecraft:zombie", "zombie", "a:"})
            assertThrows(IllegalArgumentException.class, () -> ItemCreatorValidation.validateId(bad), bad);
        // Twenty ticks a second: 2.5 s is 50 ticks, and 0.01 s, a fifth of a tick, still gives 1.
        assertEquals(50, ItemCreatorValidation.secondsToTicks(2.5));
        assertEquals(1, ItemCreatorValidation.secondsToTicks(0.01));
        // Zero, NaN and 1e9 seconds are all refused.
        for (double bad : new double[]{0, Double.NaN, 1e9})
            assertThrows(IllegalArgumentException.class, () -> ItemCreatorValidation.secondsToTicks(bad));
        // A total multiplier of -0.5 is accepted but -1 is refused, and NaN is refused for any
        // operation.
        new AttributeSpec("a:b", -0.5, AttributeSpec.Operation.MULTIPLY_TOTAL);
        assertThrows(IllegalArgumentException.class, () -> new AttributeSpec("a:b", -1, AttributeSpec.Operation.MULTIPLY_TOTAL));
        assertThrows(IllegalArgumentException.class, () -> new AttributeSpec("a:b", Double.NaN, AttributeSpec.Operation.ADDITION));
        // 256 in the second place is refused, as is zero in both number places.
        assertThrows(IllegalArgumentException.class, () -> new EffectSpec("a:b", 256, 10, true, true));
        assertThrows(IllegalArgumentException.class, () -> new EffectSpec("a:b", 0, 0, true, true));
        // Item text such as Bad{x} is refused.
        assertThrows(IllegalArgumentException.class, () -> new EquipmentSpec(EquipmentSpec.Slot.HEAD, "Bad{x}"));
        EquipmentSpec head = new EquipmentSpec(EquipmentSpec.Slot.HEAD, "a:b");
        // Two entries for the same slot are refused.
        assertThrows(IllegalArgumentException.class,
                () -> new SpawnEggTemplate("a:b", List.of(), List.of(), "", List.of(head, head)));
        AttributeSpec spec = new AttributeSpec("a:b", 1, AttributeSpec.Operation.ADDITION);
        // Two identical attributes are refused, also through the three-argument constructor.
        assertThrows(IllegalArgumentException.class, () -> new SpawnEggTemplate("a:b", List.of(spec, spec), List.of()));
    }
}
