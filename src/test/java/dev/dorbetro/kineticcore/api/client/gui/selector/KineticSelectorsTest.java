/*
 * Drives the selector screens with GuiPlayer and collects every hand-over in one list, so its size
 * and entries show exactly what each picker passed on. The NBT editor's validator returns null to
 * accept a text or a message to refuse it, and the item selector hands over a selection on a pick
 * and null on Back. KineticSearch.match is checked on plain strings.
 */
package dev.dorbetro.kineticcore.api.client.gui.selector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.client.search.KineticSearch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KineticSelectorsTest {
    @TempDir
    Path config;

    @Test
    void pickersHandOverOnlyWhatIsChosenAndValid() {
        GuiPlayer p = new GuiPlayer(config);
        List<Object> got = new ArrayList<>();
        // The validator accepts only text that starts with a brace; anything else gets the message
        // Bad.
        KineticSelectors.openNbtEditor("", text -> text.startsWith("{") ? null : "Bad", got::add);
        p.type("x");
        p.click(610, 62); // Done, refused: the editor stays open
        assertTrue(got.isEmpty() && p.mc.screen != null);
        // Clicking the text box focuses it, so backspace removes the x before the valid text is
        // typed.
        p.click(100, 38);
        p.key(259);
        p.type("{}");
        p.click(610, 62);
        assertEquals(List.of("{}"), got);
        assertNull(p.mc.screen);
        // The filter admits stone alone, so the first grid cell holds it.
        var options = KineticSelectors.ItemSelectorOptions.itemsOnly(KineticSelectors.ItemSelectorPreset.defaults(), List.of(), s -> s.is(Items.STONE));
        KineticSelectors.openItemSelectorWithOptions(options, got::add);
        p.click(15, 63); // the only item the filter lets through
        KineticSelectors.openItemSelectorWithOptions(options, got::add);
        p.click(24, 14); // Back
        assertTrue(((KineticSelectors.ItemSelection) got.get(1)).stack().is(Items.STONE));
        // The list holds one editor result, one selection and one null from Back.
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    @Test
    void searchNeedsEveryWordInAnyCase() {
        assertTrue(KineticSearch.match("minecraft:attack_damage Attack Damage", "DAMAGE attack"));
        assertFalse(KineticSearch.match("minecraft:attack_damage Attack Damage", "attack speed"));
        // A blank query has no words to miss, so it matches.
        assertTrue(KineticSearch.match("minecraft:luck", " "));
    }
}
