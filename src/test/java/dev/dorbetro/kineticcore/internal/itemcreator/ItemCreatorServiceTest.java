/*
 * Tests the builders that run without the network. KineticItemCreator.buildEgg turns a
 * SpawnEggTemplate into a spawn egg for the booted level, and buildPotion turns EffectSpecs into a
 * potion of the chosen kind. Both throw IllegalArgumentException for anything they cannot resolve.
 * ItemCreatorNetworkTest reuses SPEED and egg.
 */
package dev.dorbetro.kineticcore.internal.itemcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ItemCreatorServiceTest {
    /**
     * Per the checks below, this gives amplifier 1 and a duration of 200, and the built effect is
     * not ambient, not visible, with its icon shown.
     */
    static final EffectSpec SPEED = new EffectSpec("minecraft:speed", 1, 200, false, true);

    @TempDir
    Path config;

    /**
     * Each egg sets one attribute to 40 with SET, carries one effect and the given name, and holds
     * a diamond sword in the main hand.
     */
    static SpawnEggTemplate egg(String entity, String attribute, EffectSpec effect, String name) {
        return new SpawnEggTemplate(entity, List.of(new AttributeSpec(attribute, 40, AttributeSpec.Operation.SET)),
                List.of(effect), name, List.of(new EquipmentSpec(EquipmentSpec.Slot.MAINHAND, "minecraft:diamond_sword")));
    }

    @Test
    void eggCarriesTemplateAndName() {
        Launcher game = Launcher.boot(config);
        SpawnEggTemplate named = egg("minecraft:zombie", "minecraft:max_health", SPEED, "Bob");
        ItemStack stack = KineticItemCreator.buildEgg(game.level, named);
        assertEquals(Items.ZOMBIE_SPAWN_EGG, stack.getItem());
        // The whole template is stored on the stack and reads back equal, equipment and effects
        // included.
        assertEquals(Optional.of(named), ItemCreatorStackData.readTemplate(stack));
        assertEquals(Component.literal("Bob"), stack.get(DataComponents.CUSTOM_NAME));
        // A blank name falls back to the special egg text naming the entity.
        stack = KineticItemCreator.buildEgg(game.level, egg("minecraft:pig", "minecraft:movement_speed", SPEED, ""));
        assertEquals(Items.PIG_SPAWN_EGG, stack.getItem());
        assertEquals(Component.translatable("gui.kineticcore.item_creator.special_egg", EntityType.PIG.getDescription()),
                stack.get(DataComponents.CUSTOM_NAME));
    }

    @Test
    void potionsOfEachKindHoldExactlyTheEffects() {
        Launcher.boot(config);
        EffectSpec heal = new EffectSpec("minecraft:instant_health", 0, 1, true, false);
        // values() is paired by index with POTION, SPLASH_POTION and LINGERING_POTION, so this
        // check relies on the enum's declaration order.
        KineticItemCreator.PotionKind[] kinds = KineticItemCreator.PotionKind.values();
        List<ItemStack> items = List.of(new ItemStack(Items.POTION), new ItemStack(Items.SPLASH_POTION), new ItemStack(Items.LINGERING_POTION));
        for (int i = 0; i < kinds.length; i++) {
            // Kind 0 uses the overload with no name; the others pass " Brew ", which must come out
            // trimmed as "Brew".
            ItemStack stack = i == 0 ? KineticItemCreator.buildPotion(kinds[i], List.of(SPEED, heal))
                    : KineticItemCreator.buildPotion(kinds[i], List.of(SPEED, heal), " Brew ");
            assertEquals(items.get(i).getItem(), stack.getItem());
            // The custom effects keep the order of the specs given, speed first and heal second.
            List<MobEffectInstance> effects = stack.get(DataComponents.POTION_CONTENTS).customEffects();
            assertEquals(2, effects.size());
            MobEffectInstance speed = effects.get(0);
            assertEquals(List.of(MobEffects.SPEED.value(), 200, 1, false, false, true), List.of(speed.getEffect().value(),
                    speed.getDuration(), speed.getAmplifier(), speed.isAmbient(), speed.isVisible(), speed.showIcon()));
            assertEquals(MobEffects.INSTANT_HEALTH.value(), effects.get(1).getEffect().value());
            // Without a name, the potion gets the translatable custom_potion text.
            assertEquals(i == 0 ? Component.translatable("gui.kineticcore.item_creator.custom_potion") : Component.literal("Brew"),
                    stack.get(DataComponents.CUSTOM_NAME));
        }
    }

    @Test
    void refusesWhatCannotBeBuilt() {
        Launcher game = Launcher.boot(config);
        // Unknown ids must be refused, not read as a registry's default entry (the pig, for entity types).
        for (SpawnEggTemplate bad : List.of(egg("minecraft:unknown", "minecraft:max_health", SPEED, ""),
                egg("minecraft:item", "minecraft:max_health", SPEED, ""),
                egg("minecraft:zombie", "minecraft:unknown", SPEED, ""),
                egg("minecraft:zombie", "minecraft:max_health", new EffectSpec("minecraft:unknown", 0, 20, true, true), ""),
                new SpawnEggTemplate("minecraft:zombie", List.of(), List.of(), "",
                        List.of(new EquipmentSpec(EquipmentSpec.Slot.HEAD, "minecraft:unknown"))))) {
            // Each case has exactly one bad part: an unknown entity, minecraft:item (a real type
            // that is still refused), an unknown attribute, an unknown effect, or an unknown
            // equipment item. toString names the failing case.
            assertThrows(IllegalArgumentException.class, () -> KineticItemCreator.buildEgg(game.level, bad), bad.toString());
        }
        // An instant effect with duration -1 is refused, and so is a potion with no effects at
        // all.
        EffectSpec permanentHeal = new EffectSpec("minecraft:instant_health", 0, -1, true, true);
        assertThrows(IllegalArgumentException.class, () -> KineticItemCreator.buildPotion(KineticItemCreator.PotionKind.NORMAL, List.of(permanentHeal)));
        assertThrows(IllegalArgumentException.class, () -> KineticItemCreator.buildPotion(KineticItemCreator.PotionKind.SPLASH, List.of()));
    }
}
