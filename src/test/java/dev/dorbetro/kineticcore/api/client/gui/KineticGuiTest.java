/*
 * Drives the GUI framework through GuiPlayer, which clicks, types, scrolls and renders frames
 * against a booted client, and checks the results through a shared log of callback strings. Each
 * test opens a fresh Page with KineticGui.openChild, so the page's widgets, overlays and scroll
 * state start clean. JUnit creates a new instance for each test method, so every test starts with
 * an empty log. Inputs run in the order written, and many steps depend on the one before, such as
 * clicking a field before typing into it or opening a menu before picking from it.
 */
package dev.dorbetro.kineticcore.api.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticDropdown;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticEntityGrid;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The framework's jobs, played at the launcher's client on a 640x360 GUI, where design space is screen space. */
class KineticGuiTest {
    @TempDir
    Path config;
    GuiPlayer player;
    /**
     * Every widget callback appends a short tag here, so one equality check at the end shows which
     * callbacks fired and in what order.
     */
    final List<String> log = new ArrayList<>();

    @BeforeEach
    void start() {
        player = new GuiPlayer(config);
    }

    private static Component text(String s) { return Component.literal(s); }

    /** A page with one of each widget, a scrolled row, a scroll list on the page and a context menu on right click. */
    final class Page extends KineticPage {
        /**
         * Page-level scroll state, fed only by onMouseScroll; the grid test checks that it stays
         * at 0 when the wheel lands on the grid.
         */
        final KineticScrollController scroll = new KineticScrollController();
        /**
         * Read through the viewport's supplier on every hit test, so a test can shift the row just
         * by assigning a value.
         */
        double offset;
        KineticEntityGrid grid;

        Page() { super(text("Test")); }

        @Override
        protected void build(KineticUi ui) {
            ui.button(10, 10, 60).text(text("Go")).onClick(() -> log.add("go")).build();
            ui.textField(10, 40, 100).value("").onChange(v -> log.add("text " + v)).build();
            // The field starts with the text 7, which later typing extends.
            ui.numberField(10, 70, 60, NumberType.INT).range(1, 256).onChange(v -> log.add("num " + v)).build()
                    .setTextValue("7");
            ui.dropdown(200, 10, 80, List.of(new KineticDropdown.Option("a", text("A"), null),
                    new KineticDropdown.Option("b", text("B"), null))).selected("a").onChange(v -> log.add("drop " + v)).build();
            ui.toggle(200, 40, 60).value(false).labels(text("on"), text("off")).onChange(v -> log.add("toggle " + v)).build();
            ui.cycleButton(200, 70, 60, List.of(text("x"), text("y"))).onChange(i -> log.add("cycle " + i)).build();
            // The row is placed at y 130 in design space, and is drawn and hit-tested at 130 minus
            // the current offset.
            ui.scrollViewport(300, 100, 400, 200, () -> offset)
                    .button(300, 130, 60).text(text("Row")).onClick(() -> log.add("row")).build();
            grid = ui.add(new KineticEntityGrid(20, 150, 110, 100));
            grid.setItems(List.of(new KineticEntityGrid.Entry("minecraft:zombie", text("Zombie"), false),
                    new KineticEntityGrid.Entry("minecraft:pig", text("Pig"), true),
                    new KineticEntityGrid.Entry("minecraft:cow", text("Cow"), false),
                    new KineticEntityGrid.Entry("minecraft:sheep", text("Sheep"), false),
                    new KineticEntityGrid.Entry("minecraft:wolf", text("Wolf"), false)));
            // Logs the cell index, plus " left" only for a left-button click.
            grid.onClick((index, input) -> log.add("cell " + index + (input.isLeft() ? " left" : "")));
            // 1000 of content in a 100 viewport at 10 per step leaves 90 steps to scroll.
            scroll.updateContent(1000, 100, 10);
        }

        @Override
        protected boolean onMouseClick(MouseInput input) {
            // Only the right button opens the menu; any other click returns false so the widgets
            // still get it.
            if (!input.isRight()) return false;
            openContextMenu(input.x(), input.y(), List.of(
                    KineticOverlays.MenuItem.action(text("Open"), null, () -> log.add("menu open")),
                    KineticOverlays.MenuItem.separator(),
                    KineticOverlays.MenuItem.danger(text("Delete"), text("gone"), () -> log.add("menu delete"))));
            return true;
        }

        @Override
        protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY()); }
    }

    @Test
    void openChildBuildsThePageAndNavigateBackReturnsToTheOpener() {
        ConfirmScreen opener = new ConfirmScreen(b -> {}, text("t"), text("m"), text("y"), text("n"));
        player.mc.setScreen(opener);
        Page page = new Page();
        KineticGui.openChild(page);
        assertSame(page, KineticGui.currentPage());
        // Build added eight widgets (button, text field, number field, dropdown, toggle, cycle
        // button, viewport row and grid), and the screen lists all eight as children.
        assertEquals(8, player.mc.screen.children().size());
        page.navigateBack();
        assertSame(opener, player.mc.screen);
        assertEquals(null, KineticGui.currentPage());
        KineticGui.openChild(page);
        // 256 is the GLFW escape key, which leaves the page the same way navigateBack does.
        player.key(256);
        assertSame(opener, player.mc.screen);
    }

    @Test
    void widgetsTakeClicksTypingAndTheWheel() {
        Page page = new Page();
        KineticGui.openChild(page);
        // The button logs go, and the text field logs each edit; 259 is backspace, so ab shrinks
        // back to a. The number field already holds 7, rejects the minus sign and takes the 5,
        // giving 75.
        player.click(20, 15);
        player.click(20, 45);
        player.type("ab");
        player.key(259);
        player.click(20, 75);
        player.type("-5");
        // The first click opens the dropdown and the one at y 47 picks its second option; the list
        // then closes, so the click at y 45 reaches the toggle below.
        player.click(210, 15);
        player.click(210, 47);
        player.click(210, 45);
        player.click(210, 75);
        // At offset 0 the row is hit at y 135; at offset 25 it is drawn 25 higher, so y 110 hits
        // it and y 135 no longer does, which is why only two row entries appear.
        player.click(310, 135);
        page.offset = 25;
        player.click(310, 110);
        player.click(310, 135);
        assertEquals(List.of("go", "text a", "text ab", "text a", "num 75", "drop b", "toggle true", "cycle 1",
                "row", "row"), log);
        // A wheel delta of -1 moves the page one step down, from offset 0 to 1.
        player.wheel(500, 300, -1);
        assertEquals(1, page.scroll.offset());
    }

    @Test
    void toastsDialogAndContextMenuRunTheChosenAction() {
        KineticGui.openChild(new Page());
        // A second toast with the same id replaces the first, while a toast without an id stands
        // on its own, which leaves second and other.
        KineticOverlays.toast("kineticcore:test", text("first"));
        KineticOverlays.toast("kineticcore:test", text("second"));
        KineticOverlays.toast(text("other"));
        assertEquals(List.of("second", "other"), player.mc.getToastManager().toasts().stream()
                .map(t -> ((SystemToast) t).title().getString()).toList());

        assertTrue(KineticOverlays.openCurrentDialog(text("Sure?"), text("Really"), text("Yes"), text("No"),
                () -> log.add("yes"), () -> log.add("no")));
        // While the dialog is open, the click on Go reaches nothing; the click at 250,210 lands on
        // Yes and closes the dialog, so the next click on Go logs go.
        player.click(20, 15);
        player.click(250, 210);
        player.click(20, 15);

        // Button 1 is a right click, so the page opens its context menu at the pointer; a frame
        // rendered with the pointer over the danger item returns that item's tooltip line.
        player.click(500, 300, 1);
        assertEquals(List.of("gone"), player.frame(505, 325));
        // The click at y 305 picks Open; the second menu is dismissed by a click outside it, which
        // runs no action.
        player.click(505, 305);
        player.click(500, 300, 1);
        player.click(10, 300);
        assertEquals(List.of("yes", "go", "menu open"), log);
    }

    @Test
    void entityGridLaysOutCellsClicksScrollsAndShowsTooltips() {
        Page page = new Page();
        KineticGui.openChild(page);
        // The 110-wide grid fits two columns.
        assertEquals(2, page.grid.columns());
        assertEquals(List.of("Zombie"), player.frame(25, 155));
        // Cells step 52 px apart, so x 70 lies past the first cell and shows no tooltip, while
        // 77,207 lands in the second column of the second row, which is index 3.
        assertEquals(null, player.frame(20 + 50, 155));
        player.click(20 + 52 + 5, 150 + 52 + 5);
        player.click(20 + 50, 155);
        assertEquals(List.of("cell 3 left"), log);
        // The wheel over the grid scrolls the grid, and the page's own scroll stays at 0.
        player.wheel(25, 155, -1);
        assertEquals(1, page.grid.scrollOffset());
        assertEquals(0, page.scroll.offset());
    }

    @Test
    void guiTextReadsTheLangFile() {
        // Reads the bundled lang file, with no page open.
        assertEquals("Generate", KineticI18n.translatable("gui.kineticcore.item_creator.generate").getString());
        assertTrue(KineticI18n.hasTranslation("gui.kineticcore.item_creator.back"));
        assertFalse(KineticI18n.hasTranslation("gui.kineticcore.item_creator.no_such_key"));
    }
}
