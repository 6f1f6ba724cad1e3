/*
 * Drives SpawnEggTemplateHandler on live mobs in a booted level. One group of tests calls
 * applyTemplate directly: they check the order of its steps, how each attribute operation applies
 * and repeats, and that bad entries are skipped. The last test goes through applySpawned with a
 * built egg and checks when a mob takes the template. boot() registers an effect that always
 * throws, which the skip test uses.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec.Operation;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class SpawnEggTemplateHandlerTest {
    @TempDir
    static Path config;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        level = Launcher.boot(config).level;
        // An instant effect that always fails, standing for any entry the game cannot apply.
        Registry.register(BuiltInRegistries.MOB_EFFECT, "kineticcore_test:broken",
                new MobEffect(true, (target, amplifier) -> { throw new IllegalStateException("broken effect"); }));
    }

    static <T extends LivingEntity> T spawn(EntityType<T> type) {
        // The mob is added to the level so that health, effects and attributes behave as they do
        // on a mob in play.
        T entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        level.addFreshEntity(entity);
        return entity;
    }

    static SpawnEggTemplate zombie(List<AttributeSpec> attributes, List<EffectSpec> effects) {
        // This constructor gives the template no name and no equipment.
        return new SpawnEggTemplate("minecraft:zombie", attributes, effects);
    }

    @Test
    void stepsRunNameEquipmentAttributesHealThenEffects() {
        LivingEntity healed = spawn(EntityType.ZOMBIE);
        // Max health is set to 40, the mob is healed to 40, and then Instant Damage at amplifier 0
        // takes it to 34. If effects ran before the heal, the health would end at 40.
        SpawnEggTemplateHandler.applyTemplate(healed, zombie(List.of(new AttributeSpec("minecraft:max_health", 40, Operation.SET)),
                List.of(new EffectSpec("minecraft:instant_damage", 0, 1, true, true))), null);
        // Healed to the raised maximum first, then damaged by the effect.
        assertEquals(34, healed.getHealth());

        LivingEntity stopped = spawn(EntityType.ZOMBIE);
        SpawnEggTemplate badEquipment = new SpawnEggTemplate("minecraft:zombie",
                List.of(new AttributeSpec("minecraft:max_health", 40, Operation.SET)),
                List.of(new EffectSpec("minecraft:speed", 0, 100, true, true)), "Named",
                List.of(new EquipmentSpec(EquipmentSpec.Slot.HEAD, "minecraft:iron_helmet"),
                        new EquipmentSpec(EquipmentSpec.Slot.CHEST, "minecraft:missing_item")));
        // The missing item throws IllegalArgumentException even though it is listed after the
        // helmet.
        assertThrows(IllegalArgumentException.class, () -> SpawnEggTemplateHandler.applyTemplate(stopped, badEquipment, null));
        // The name came first; no slot changed and nothing after the equipment ran.
        assertEquals("Named", stopped.getCustomName().getString());
        // The empty head slot shows all equipment is resolved before any slot is filled.
        assertTrue(stopped.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // A max health of 20 means the attribute step never ran.
        assertEquals(20, stopped.getMaxHealth());
        assertFalse(stopped.hasEffect(MobEffects.SPEED));
    }

    @Test
    void setReplacesTheBaseWhileOtherOperationsKeepOneModifierEach() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        SpawnEggTemplate template = zombie(List.of(new AttributeSpec("minecraft:armor", 4, Operation.SET),
                new AttributeSpec("minecraft:attack_damage", 2, Operation.ADDITION),
                new AttributeSpec("minecraft:movement_speed", 1, Operation.MULTIPLY_TOTAL)), List.of());
        SpawnEggTemplateHandler.applyTemplate(zombie, template, null);
        // A second application checks that repeating the template does not stack.
        SpawnEggTemplateHandler.applyTemplate(zombie, template, null);
        assertEquals(4, zombie.getAttribute(Attributes.ARMOR).getBaseValue());
        // SET changes the base value and adds no modifier.
        assertTrue(zombie.getAttribute(Attributes.ARMOR).getModifiers().isEmpty());
        // The modifier's id comes from the attribute id, so applying again replaces it rather than
        // adding a second one.
        assertEquals(List.of(new AttributeModifier(Identifier.parse("kineticcore:spawn_template/minecraft/attack_damage"), 2,
                AttributeModifier.Operation.ADD_VALUE)), List.copyOf(zombie.getAttribute(Attributes.ATTACK_DAMAGE).getModifiers()));
        // The zombie's base attack damage of 3, plus the added 2, gives 5.
        assertEquals(5, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // MULTIPLY_TOTAL with 1 doubles the total: 0.23 becomes 0.46.
        assertEquals(0.46, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void unknownOrFailingEntriesAreSkippedAndTheRestApply() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // The unknown attribute and the throwing effect are each skipped; armor 7 and Speed
        // amplifier 2 still apply.
        SpawnEggTemplateHandler.applyTemplate(zombie, zombie(
                List.of(new AttributeSpec("minecraft:no_such_attribute", 1, Operation.SET), new AttributeSpec("minecraft:armor", 7, Operation.SET)),
                List.of(new EffectSpec("kineticcore_test:broken", 0, 1, true, true), new EffectSpec("minecraft:speed", 2, 100, true, true))), null);
        assertEquals(7, zombie.getAttribute(Attributes.ARMOR).getBaseValue());
        assertEquals(2, zombie.getEffect(MobEffects.SPEED).getAmplifier());
    }

    @Test
    void aSpawnedMobTakesItsTemplateOnceAndOnlyForItsType() {
        ItemStack egg = KineticItemCreator.buildEgg(level, zombie(List.of(new AttributeSpec("minecraft:armor", 9, Operation.SET)), List.of()));
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // Egg use gives the mob the egg's placeholder name, which the template clears.
        zombie.setCustomName(egg.get(DataComponents.CUSTOM_NAME));
        SpawnEggTemplateHandler.applySpawned(zombie, egg, null);
        // The placeholder name is cleared and the armor of 9 applied.
        assertNull(zombie.getCustomName());
        assertEquals(9, zombie.getAttribute(Attributes.ARMOR).getBaseValue());
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(1);
        SpawnEggTemplateHandler.applySpawned(zombie, egg, null);
        // A second call leaves the armor changed by hand, so the template was applied only once.
        assertEquals(1, zombie.getAttribute(Attributes.ARMOR).getBaseValue());

        LivingEntity named = spawn(EntityType.ZOMBIE);
        named.setCustomName(Component.literal("Rex"));
        SpawnEggTemplateHandler.applySpawned(named, egg, null);
        // A name that differs from the egg's placeholder is kept.
        assertEquals("Rex", named.getCustomName().getString());

        LivingEntity pig = spawn(EntityType.PIG);
        SpawnEggTemplateHandler.applySpawned(pig, egg, null);
        // The egg is for zombies, so a pig keeps its armor of 0.
        assertEquals(0, pig.getAttribute(Attributes.ARMOR).getBaseValue());
    }
}
