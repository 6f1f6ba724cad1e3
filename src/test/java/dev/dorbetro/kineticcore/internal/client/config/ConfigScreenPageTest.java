/*
 * Checks the client config screen end to end and the parsing of typed field text. The first test
 * boots the game, opens the mod's config screen and picks the flight-effects page by its place in
 * the page list. It then flips a switch and edits three fields by clicking and typing, and reads
 * the results straight from the config values. Its finally block puts every value of that spec
 * back to its default. The second test builds a small spec in memory and checks
 * ConfigScreenPage.parse, which returns null whenever the text does not fit the entry's type or
 * range.
 */
package dev.dorbetro.kineticcore.internal.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.config.client.KTClientConfigAdapter;
import dev.dorbetro.kineticcore.api.config.client.KTConfigApi;
import dev.dorbetro.kineticcore.api.config.client.KTConfigEntry;
import dev.dorbetro.kineticcore.feature.flight.config.SuperFlightClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ConfigScreenPageTest {
    @TempDir
    Path config;

    /** In the row's field, deletes characters from the end and types the text. */
    private static void edit(GuiPlayer p, int row, int delete, String text) {
        // Fields sit at x 520, rows start at y 48 and are 22 px apart, and the +10 lands inside
        // the row; for row 7 that is y 48 + 154 + 10 = 212.
        p.click(520, 48 + row * 22 + 10);
        p.key(269);
        for (int i = 0; i < delete; i++) p.key(259);
        p.type(text);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void flightEffectsPageEditsTheClientConfig() {
        GuiPlayer p = new GuiPlayer(config);
        Launcher game = Launcher.boot(config);
        var mod = game.mods.stream().filter(m -> m.getModId().equals("kineticcore")).findFirst().orElseThrow();
        var page = KTConfigApi.pages().stream().filter(pg -> pg.id().equals("kineticcore:super_flight_effects")).findFirst().orElseThrow();
        // This order is the order of the page's rows, so the row numbers passed to edit below
        // depend on it; reordering the spec shifts every row.
        assertEquals(List.of("effects", "sonicBoom", "takeoffBoom", "vaporCone", "plasma", "windSound", "speedLines", "barrierSpeed",
                "takeoffSpeed", "particles", "boomVolume", "windVolume", "vapor_color", "plasma_color"),
                page.entries().stream().map(e -> e.id().replace("SuperFlightEffects.", "")).toList());
        try {
            p.mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
            // Page tabs start at y 28 and are 24 px apart; the index is looked up in the page list
            // so the click follows the page wherever it is listed.
            p.click(80, 28 + KTConfigApi.pages().indexOf(page) * 24 + 10);
            p.click(520, 58); // the effects switch
            // Deleting two characters of "300.0" leaves "300", and typing "5" gives "3005", read
            // back as 3005.0.
            edit(p, 7, 2, "5"); // the barrier speed, "300.0" before
            // Deleting one character of "1.0" leaves "1.", and typing "5" gives "1.5".
            edit(p, 10, 1, "5"); // the boom volume, "1.0" before
            edit(p, 12, 6, "00ff00");
            // The values are read right after typing with no save step, so each edit is already
            // written through to the config values.
            assertEquals(List.of(false, 3005.0, 1.5, 0x00FF00), List.of(SuperFlightClientConfig.EFFECTS.get(),
                    SuperFlightClientConfig.BARRIER_SPEED.get(), SuperFlightClientConfig.BOOM_VOLUME.get(), SuperFlightClientConfig.VAPOR_COLOR.get()));
        } finally {
            // The raw cast lets set take the default of any value type; without this reset the
            // edited static values would carry into later tests.
            SuperFlightClientConfig.SPEC.getValues().forEach(v -> ((ModConfigSpec.ConfigValue) v).set(v.getDefault()));
        }
    }

    @Test
    void typedTextBecomesAValueOnlyWhenItFits() {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.defineList("ints", List.of(1), v -> true);
        b.defineList("names", List.of("a"), v -> true);
        b.defineInRange("count", 5, 1, 10);
        // The filter accepts every path, so all three definitions become entries in definition
        // order, which the get(0), get(1) and get(2) below rely on.
        var entries = KTClientConfigAdapter.filteredPageBuilder("t", Component.empty(), b.build(), path -> true).build().entries();
        KTConfigEntry<?> ints = entries.get(0), names = entries.get(1), count = entries.get(2);
        assertEquals(List.of(KTConfigEntry.Type.INTEGER_LIST, KTConfigEntry.Type.STRING_LIST), List.of(ints.type(), names.type()));
        // Items are split on commas and trimmed, so the leading space does no harm.
        assertEquals(List.of(3, 4), ConfigScreenPage.parse(ints, " 3, 4"));
        // One item that is not a number makes the whole result null rather than a shorter list.
        assertNull(ConfigScreenPage.parse(ints, "3, x"));
        assertEquals(List.of("3", "x"), ConfigScreenPage.parse(names, "3, x"));
        // Empty text gives an empty list, not null.
        assertEquals(List.of(), ConfigScreenPage.parse(ints, ""));
        assertEquals(7, ConfigScreenPage.parse(count, "7"));
        // 11 lies outside the range 1 to 10, so it is refused the same way as text that is not a
        // number.
        assertNull(ConfigScreenPage.parse(count, "11"));
    }
}
