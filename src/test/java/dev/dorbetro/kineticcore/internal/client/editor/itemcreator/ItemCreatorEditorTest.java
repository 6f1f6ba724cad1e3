/*
 * Plays the item creator editors through the client with GuiPlayer clicks and keys at fixed
 * positions on the 640x360 canvas. Results are checked through toasts, the player's inventory, the
 * preset file and the data stored on generated stacks. The tests build a spawn egg with attribute,
 * effect and equipment rows, and reach the potion editor from the config screen and return to it.
 * They also save, copy and delete presets behind confirmation prompts, search by id and translated
 * name, and read a templated egg's tooltip. Every click depends on the editor layout, so moving a
 * widget breaks these tests.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.editor.KineticItemCreatorEditors;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticEntityGrid;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;

import dev.dorbetro.kineticcore.api.client.gui.widget.KineticTextField;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The editors played at the launcher's client on a 640x360 GUI, where the design canvas is the screen. */
class ItemCreatorEditorTest {
    // Shared by the class, as the preset store is read from the config folder once per game.
    @TempDir
    static Path config;
    /**
     * Both are set again before each test, so no test sees another's client or game.
     */
    GuiPlayer p;
    Launcher game;

    @BeforeEach
    void start() {
        p = new GuiPlayer(config);
        game = Launcher.boot(config);
    }

    private List<String> toasts() {
        // Every toast is cast to SystemToast, so any other kind of toast in the manager would
        // throw here.
        return p.mc.getToastManager().toasts().stream().map(t -> ((SystemToast) t).title().getString()).toList();
    }

    /** Clicks into a field, empties it and types the text. */
    private void retype(int x, int y, String text) {
        p.click(x, y);
        p.key(269);
        // Twelve deletions empty a field only if it holds twelve characters or fewer; any longer
        // text would leave a remainder before the typing.
        for (int i = 0; i < 12; i++) p.key(259);
        p.type(text);
    }

    /** Types a search, which takes effect on the next tick. */
    private void search(int x, String query) {
        retype(x, 60, query);
        // Rows are filtered on the tick, so without it the next click would land on the unfiltered
        // list.
        game.tick();
    }

    private List<ItemStack> inventory() {
        var inventory = game.player.getInventory();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Empty slots are left out so the callers' streams see only real stacks.
            if (!inventory.getItem(i).isEmpty()) stacks.add(inventory.getItem(i));
        }
        return stacks;
    }

    @Test
    void spawnEggEditorGeneratesTheEgg() {
        KineticItemCreatorEditors.openSpawnEgg();
        p.click(520, 14); // New
        // The entity button opens the chooser of living types that have an egg.
        p.click(566, 38);
        // The chooser's grid is the screen's second child.
        KineticEntityGrid grid = (KineticEntityGrid) p.mc.screen.children().get(1);
        int pig = grid.items().stream().map(KineticEntityGrid.Entry::entityId).toList().indexOf("minecraft:pig");
        // Grid cells are 52 px wide from x 4 and the click is 25 px in, the middle of a cell; for
        // index 3 that is x 185, and y 53 is the middle of the first row.
        p.click(4 + pig * 52 + 25, 28 + 25);
        assertInstanceOf(ItemCreatorEditorPage.class, KineticGui.currentPage());
        retype(200, 38, "Bacon");
        // Attribute row: tick, switch to a factor, where 0 is refused, then 2.
        search(440, "max_health");
        p.click(300, 104);
        p.click(510, 106);
        // A factor of 0 is refused with a toast and not stored.
        retype(590, 106, "0");
        assertTrue(toasts().contains("A factor must be above 0"));
        // The factor 2 is stored as amount 1.0 with MULTIPLY_TOTAL, as asserted below, so the
        // stored amount is the factor minus 1.
        retype(590, 106, "2");
        // Effect row: tick, level 2 for 10 seconds.
        p.click(300, 62);
        search(440, "speed");
        p.click(300, 104);
        // Level 2 is stored as amplifier 1, and 10 seconds as 200 ticks, 20 per second.
        retype(490, 106, "2");
        retype(540, 106, "10");
        // Equipment: pick the item, then give it data in the NBT editor.
        p.click(388, 62);
        p.click(191, 104);
        p.type("diamond_sword");
        game.tick();
        p.click(15, 63);
        // The right click on the same row leads to the NBT editor, whose text box is clicked next.
        p.click(191, 104, 1);
        p.click(200, 125);
        p.type("{tag:1}");
        p.click(610, 62);
        p.click(610, 14); // Generate
        // Generation is given two ticks before the toast and inventory are checked.
        game.tick(2);
        assertTrue(toasts().contains("Item created"), toasts().toString());
        // The egg is found by reading a template back from any stack that carries one.
        SpawnEggTemplate egg = inventory().stream().flatMap(s -> ItemCreatorStackData.readTemplate(s).stream()).findFirst().orElseThrow();
        assertEquals("minecraft:pig", egg.entityId());
        assertEquals("Bacon", egg.name());
        assertEquals(List.of(new AttributeSpec("minecraft:max_health", 1.0, AttributeSpec.Operation.MULTIPLY_TOTAL)), egg.attributes());
        assertEquals(List.of(new EffectSpec("minecraft:speed", 1, 200, true, true)), egg.effects());
        // The typed NBT ends up as a custom_data component in the item string.
        assertEquals(List.of(new EquipmentSpec(EquipmentSpec.Slot.MAINHAND, "minecraft:diamond_sword[minecraft:custom_data={tag:1}]")), egg.equipment());
    }

    @Test
    void potionEditorOpensFromItsConfigPage() throws Exception {
        var mod = game.mods.stream().filter(m -> m.getModId().equals("kineticcore")).findFirst().orElseThrow();
        p.mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        // y 38 is the first tab slot of the config screen, 28 + 0 * 24 + 10.
        p.click(80, 38); // the potion editor's page
        p.click(200, 58); // its open_editor action
        p.click(520, 14); // New
        p.click(586, 38);
        p.click(586, 69); // splash
        p.click(610, 14);
        game.tick(2);
        // With no row ticked, Generate reports "Invalid" and gives no item.
        assertTrue(toasts().contains("Invalid"), toasts().toString());
        // Ticking a row is enough to make the draft valid.
        p.click(300, 104);
        p.click(610, 14);
        game.tick(2);
        assertTrue(toasts().contains("Item created"));
        assertTrue(inventory().stream().anyMatch(s -> s.is(Items.SPLASH_POTION)));
        // Leaving, with the unsaved draft discarded, returns to the config screen that opened the editor.
        p.click(24, 14);
        // Enter confirms discarding the draft.
        p.key(257);
        assertInstanceOf(dev.dorbetro.kineticcore.internal.client.config.ConfigScreenPage.class, KineticGui.currentPage());
    }

    private String name() {
        // The name is taken from the first text field among the screen's children.
        return p.mc.screen.children().stream().filter(KineticTextField.class::isInstance).map(w -> ((KineticTextField) w).getValue()).findFirst().orElseThrow();
    }

    @Test
    void presetsAreKeptInTheConfigFolder() throws Exception {
        // local() reads the store in the config folder that this class shares, so counts are taken
        // relative to what earlier tests left there.
        ItemCreatorPresets presets = ItemCreatorPresets.local();
        int before = presets.entries(true).size();
        KineticItemCreatorEditors.openPotion();
        p.click(520, 14); // New
        retype(200, 38, "Brew");
        p.click(567, 14); // Save
        assertTrue(toasts().contains("Saved"));
        // Save writes the file at once, without waiting for a tick or for the editor to close.
        assertTrue(Files.readString(config.resolve("kineticcore/core/item_creator_presets.json")).contains("\"Brew\""));
        // The right click on the first preset row opens its menu.
        p.click(80, 40, 1);
        p.click(90, 63); // Copy, put first
        p.click(80, 40); // Open the copy
        // Opening the copy makes it the active potion preset, and it is the first entry.
        assertEquals(presets.entries(true).get(0).id(), presets.activeId(true));
        p.click(80, 64, 1);
        p.click(90, 106); // Delete the original...
        // Delete only opens a confirmation, so the count is unchanged until its button is pressed.
        assertEquals(before + 2, presets.entries(true).size());
        p.click(276, 214); // ...once confirmed
        assertEquals(before + 1, presets.entries(true).size());
        // Unsaved changes: Back asks, Cancel stays; Escape asks, Enter discards and leaves.
        retype(200, 38, "Changed");
        p.click(24, 14);
        p.click(364, 214);
        // Cancel left the editor open with the unsaved name still there.
        assertEquals("Changed", name());
        p.key(256);
        p.key(257);
        // Enter discards the change and closes the screen.
        assertEquals(null, p.mc.screen);
        KineticItemCreatorEditors.openPotion();
        // Reopening shows the last saved name, not the discarded one.
        assertEquals("Brew", name());
    }

    @Test
    void searchMatchesIdsAndTranslatedNames() {
        // Only these two keys are translated while the test runs.
        Language.inject(new Language(Map.of("attribute.name.attack_damage", "Attack Damage", "effect.minecraft.regeneration", "Healing")) {});
        try {
            KineticItemCreatorEditors.openSpawnEgg();
            search(440, "ack dam");
            // "ack dam" matches only the translated name; a row shows the name, then the id.
            assertEquals(List.of("Attack Damage", "minecraft:attack_damage"), p.frame(300, 104).subList(0, 2));
            // No second row matches.
            assertEquals(null, p.frame(300, 128));
            p.click(300, 62);
            search(440, "healing");
            // "healing" is found through the translation even though the id does not contain it.
            assertEquals("minecraft:regeneration", p.frame(300, 104).get(1));
            search(440, "minecraft:speed");
            assertEquals("minecraft:speed", p.frame(300, 104).get(0));
        } finally {
            // Puts back the normal language so later tests see the usual text.
            Language.inject(Language.loadFrom("en_us"));
        }
    }

    @Test
    void templatedEggTooltipListsItsSpecs() {
        ItemStack egg = KineticItemCreator.buildEgg(game.level, new SpawnEggTemplate("minecraft:zombie",
                List.of(new AttributeSpec("minecraft:max_health", 0.5, AttributeSpec.Operation.MULTIPLY_TOTAL),
                        new AttributeSpec("minecraft:armor", 4, AttributeSpec.Operation.ADDITION)),
                List.of(new EffectSpec("minecraft:speed", 1, 100, true, true), new EffectSpec("minecraft:strength", 0, -1, true, true)), ""));
        // The first tooltip line is the item's name, which subList(1, ...) skips.
        List<String> lines = Screen.getTooltipFromItem(p.mc, egg).stream().map(Component::getString).toList();
        // 0.5 with MULTIPLY_TOTAL shows as "Multiply 1.5", levels show as amplifier + 1, 100 ticks
        // as 5.0s and a duration of -1 as permanent; the untranslated keys appear as they are.
        assertEquals(List.of("Spawn egg template", "attribute.name.max_health: Multiply 1.5", "attribute.name.armor: Add 4.0",
                "effect.minecraft.speed 2 · 5.0s", "effect.minecraft.strength 1 · permanent"), lines.subList(1, lines.size()));
    }
}
