/*
 * Checks ItemCreatorDraft and ItemCreatorPresets directly, without a game screen. The first test
 * covers selecting, pinning, the cap of 128 selected effects and copying a draft so the copy does
 * not share state with the original. The second saves, duplicates, activates and deletes presets,
 * then reloads the same file to check order, active ids and draft contents. The third writes JSON
 * files by hand to check that version 1 data is read leniently and that bad files are refused with
 * IllegalStateException.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemCreatorDraftTest {
    @TempDir
    Path dir;

    @Test
    void selectPinCapAndCopy() {
        ItemCreatorDraft draft = new ItemCreatorDraft();
        assertTrue(draft.isBlank());
        // Saving an attribute both selects and pins it, while selecting an effect only selects it,
        // as the next two assertions show.
        draft.saveAttribute(new AttributeSpec("a:health", 4, AttributeSpec.Operation.ADDITION));
        draft.selectEffect("a:speed", true);
        draft.putEffect(new EffectSpec("a:slow", 1, 20, true, false));
        draft.setEquipment(EquipmentSpec.Slot.FEET, "a:boots");
        assertTrue(draft.isAttributePinned("a:health"));
        assertFalse(draft.isEffectPinned("a:speed"));
        // Unselecting also unpins; selecting again brings back the saved amount of 4.
        draft.selectAttribute("a:health", false);
        assertFalse(draft.isAttributePinned("a:health"));
        draft.selectAttribute("a:health", true);
        assertEquals(4, draft.attributes().get(0).amount());
        // pinSelected pins every selected row, so speed becomes pinned; the template then gives it
        // 600 ticks, a default this test never sets.
        draft.pinSelected();
        assertTrue(draft.isEffectPinned("a:speed"));
        assertEquals(600, draft.template().effects().get(0).durationTicks());
        // Adds new effects until 128 are selected.
        for (int i = 0; draft.effects().size() < 128; i++) draft.selectEffect("a:e" + i, true);
        // Reselecting an effect that is already selected is allowed at the cap; only a new id
        // throws.
        draft.selectEffect("a:speed", true);
        assertThrows(IllegalStateException.class, () -> draft.selectEffect("a:more", true));
        // Changing the copy's selection below must leave the original selected, so the copy holds
        // no shared lists.
        ItemCreatorDraft copy = draft.copy();
        assertEquals(draft.snapshot(), copy.snapshot());
        assertEquals(EffectSpec.class, copy.effect("a:slow").getClass());
        assertEquals(1, copy.effect("a:slow").amplifier());
        copy.selectEffect("a:speed", false);
        assertTrue(draft.isEffectSelected("a:speed"));
        // The Snapshot constructor checks its lists against each other; this combination is
        // refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ItemCreatorDraft.Snapshot("a:b",
                KineticItemCreator.PotionKind.NORMAL, "", List.of(), List.of(), List.of("a:x"), List.of(), null, null));
    }

    @Test
    void presetsSaveDuplicateDeleteAndReload() {
        Path file = dir.resolve("presets.json");
        ItemCreatorPresets presets = new ItemCreatorPresets(file);
        ItemCreatorDraft draft = new ItemCreatorDraft();
        draft.name = "First";
        // save takes the potion flag, an id and a draft and returns the entry id; passing the egg
        // entry's id while saving as a potion yields a new id instead of overwriting the egg.
        String egg = presets.save(false, null, draft);
        String potion = presets.save(true, egg, new ItemCreatorDraft());
        assertNotEquals(egg, potion);
        // Duplicating makes the copy the active egg preset.
        String copy = presets.duplicate(egg);
        assertEquals(copy, presets.activeId(false));
        // An egg entry cannot become the active potion preset.
        assertThrows(IllegalArgumentException.class, () -> presets.setActive(true, egg));
        presets.setActive(false, egg);
        presets.delete(potion);
        // Deleting the active potion preset clears the active potion id.
        assertNull(presets.activeId(true));
        ItemCreatorPresets reloaded = new ItemCreatorPresets(file);
        // After reload the copy comes before the original, so a duplicate is placed first and the
        // order survives the file.
        assertEquals(List.of(copy, egg), reloaded.entries(false).stream().map(ItemCreatorPresets.Entry::id).toList());
        assertEquals(egg, reloaded.activeId(false));
        assertEquals("First", reloaded.entry(copy).draft().name());
        // saveFailed stays false while every write succeeds.
        assertFalse(reloaded.saveFailed());
    }

    @Test
    void versionOneSkipsBlankDraftsAndBadFilesAreRefused() throws Exception {
        Path file = dir.resolve("old.json");
        String blank = "{\"entityId\":\"minecraft:zombie\",\"kind\":\"NORMAL\",\"name\":\"\",\"attributes\":[],\"effects\":[],"
                + "\"selectedAttributes\":[],\"selectedEffects\":[]}";
        String id = "00000000-0000-0000-0000-000000000001";
        // Both entries share one id, and only the first has a blank draft.
        Files.writeString(file, "{\"version\":1,\"egg\":\"" + id + "\",\"entries\":[{\"id\":\"" + id + "\",\"potion\":false,\"draft\":"
                + blank + "},{\"id\":\"" + id + "\",\"potion\":false,\"draft\":" + blank.replace("\"name\":\"\"", "\"name\":\"K\"") + "}]}");
        ItemCreatorPresets presets = new ItemCreatorPresets(file);
        // The blank draft is skipped, so only the "K" entry is kept under that id and it is the
        // active egg.
        assertEquals(1, presets.entries(false).size());
        assertEquals(id, presets.activeId(false));
        // Version 1 data has no pinned lists, so pins start empty.
        assertTrue(presets.entry(id).draft().pinnedAttributes().isEmpty());
        // The same text marked as version 2 is refused, so the lenient reading applies to version
        // 1 only.
        Files.writeString(file, Files.readString(file).replace("\"version\":1", "\"version\":2"));
        assertThrows(IllegalStateException.class, () -> new ItemCreatorPresets(file));
        // Refused in turn: an unknown version, a missing entries list, a root that is not an
        // object, and an entry whose id is "nope".
        for (String bad : new String[]{"{\"version\":3,\"entries\":[]}", "{\"version\":2}", "[1]",
                "{\"version\":2,\"entries\":[{\"id\":\"nope\",\"potion\":false,\"draft\":" + blank + "}]}"}) {
            Files.writeString(file, bad);
            assertThrows(IllegalStateException.class, () -> new ItemCreatorPresets(file), bad);
        }
    }
}
