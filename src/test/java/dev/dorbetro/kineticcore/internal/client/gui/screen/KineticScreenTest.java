/*
 * Checks how KineticScreen routes input between its widgets, a custom control and the page. Every
 * handler writes to a shared log, and the page's build stacks two buttons at one spot and adds a
 * disabled button, a control, a one-slot item grid and a number field, so each test can assert the
 * exact order of calls. The tests cover which widget takes a press, a control keeping its drags
 * and release after leaving its bounds, wheel routing, number field filtering, Escape with and
 * without a dialog, and the centring of the canvas in a wider window.
 */
package dev.dorbetro.kineticcore.internal.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticNumberField;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridDensity;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridItem;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridOutline;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host's routing rules: who gets a press, its drags and release, the wheel, keys and Escape. */
class KineticScreenTest {
    @TempDir
    Path config;
    GuiPlayer player;
    final List<String> log = new ArrayList<>();

    @BeforeEach
    void start() {
        player = new GuiPlayer(config);
    }

    /** Logs what reaches it; a left press inside it is taken. */
    final class Control extends KineticCustomControl {
        Control(int x, int y) { super(x, y, 50, 50); }

        @Override protected void render(KineticGraphics g, int mouseX, int mouseY, float partialTick) {}

        /**
         * Only a left press is taken; a right press is declined and goes on to the page.
         */
        @Override protected boolean onMouseClick(MouseInput input) { log.add("control press"); return input.isLeft(); }

        @Override protected boolean onMouseDrag(MouseDragInput input) { log.add("control drag " + (int) input.x()); return true; }

        @Override protected boolean onMouseRelease(MouseInput input) { log.add("control release " + (int) input.x()); return true; }

        @Override protected boolean onMouseScroll(ScrollInput input) { log.add("control wheel"); return true; }
    }

    final class Page extends KineticPage {
        boolean keepOpen;
        KineticNumberField number;

        Page() { super(Component.literal("Rules")); }

        @Override
        protected void build(KineticUi ui) {
            ui.button(10, 10, 60).onClick(() -> log.add("under")).build();
            // This button shares the first one's spot and is added later, so it is on top; it
            // rebuilds the page from inside its own click.
            ui.button(10, 10, 60).onClick(() -> { log.add("top"); rebuild(); }).build();
            ui.button(10, 40, 60).enabled(false).onClick(() -> log.add("disabled")).build();
            ui.add(new Control(100, 100));
            ui.itemGrid(200, 100, 60, 30, ItemGridDensity.COMPACT, List.of(new ItemGridItem(ItemStack.EMPTY,
                    null, true, false, false, ItemGridOutline.NONE, null))).onClick(i -> log.add("slot " + i)).build();
            number = ui.numberField(10, 70, 60, NumberType.DECIMAL).allowNegative(false).onChange(v -> log.add("number " + v)).build();
        }

        @Override protected boolean onMouseClick(MouseInput input) { log.add("page press " + input.button()); return true; }

        @Override protected boolean onMouseRelease(MouseInput input) { log.add("page release"); return true; }

        @Override protected boolean onMouseScroll(ScrollInput input) { log.add("page wheel"); return true; }

        @Override protected boolean onCloseRequested() { return keepOpen; }
    }

    @Test
    void theTopmostWidgetTakesThePressEvenDisabledAndARebuildDuringItIsSafe() {
        Page page = new Page();
        KineticGui.openChild(page);
        Object before = player.mc.screen.children().get(1);
        player.click(20, 15);
        player.click(20, 45);
        // Only "top" is logged: the covered button gets nothing, and the disabled button takes the
        // press at 20, 45 without running its action or passing it to the page.
        assertEquals(List.of("top"), log);
        // The rebuild replaced the screen's children during the click without breaking its
        // handling.
        assertNotSame(before, player.mc.screen.children().get(1));
    }

    @Test
    void aControlKeepsItsPressDragsAndReleaseOutsideAndDeclinedPressesReachThePage() {
        KineticGui.openChild(new Page());
        player.move(120, 120);
        player.mc.mouseHandler.onPress(0, true);
        player.move(400, 120);
        // The release is outside the control, yet it still gets the drag and the release at x 400.
        player.mc.mouseHandler.onPress(0, false);
        player.click(120, 120, 1);
        player.click(204, 104, 1);
        player.click(204, 104);
        player.click(500, 300);
        // The right press on the control is logged, then declined and passed to the page; a right
        // press on the grid reaches the page directly; a left press on the slot logs "slot 0" and
        // is kept; the empty spot goes to the page.
        assertEquals(List.of("control press", "control drag 400", "control release 400", "control press",
                "page press 1", "page release", "page press 1", "page release", "slot 0", "page press 0", "page release"), log);
    }

    @Test
    void theWheelGoesOnlyToTheControlUnderThePointer() {
        KineticGui.openChild(new Page());
        player.wheel(120, 120, 1);
        // Nothing is under 400, 300, so the wheel goes to the page.
        player.wheel(400, 300, 1);
        assertEquals(List.of("control wheel", "page wheel"), log);
    }

    @Test
    void numberFieldsFilterTypingAndSettingTheTextIsSilent() {
        Page page = new Page();
        KineticGui.openChild(page);
        page.number.setTextValue("1.0E-4");
        player.click(20, 75);
        player.type("-2x");
        // Typing "-2x" keeps only the 2: negatives are turned off and x is not a number character.
        assertEquals("1.0E-42", page.number.textValue());
        page.number.setTextValue("");
        player.type(".5");
        // setTextValue never triggers onChange; the entries come only from typing, and "." is sent
        // as text before it is a full number.
        assertEquals(List.of("number 1.0E-42", "number .", "number .5"), log);
    }

    @Test
    void escapeAsksThePageAndClosesADialogFirst() {
        Page page = new Page();
        KineticGui.openChild(page);
        var screen = player.mc.screen;
        page.keepOpen = true;
        // onCloseRequested returns true here, so Escape leaves the screen open.
        player.key(256);
        assertSame(screen, player.mc.screen);
        ((KineticScreen) screen).openDialog(Component.empty(), Component.empty(), Component.empty(), Component.empty(),
                () -> log.add("yes"), () -> log.add("no"));
        page.keepOpen = false;
        // With a dialog open, Escape closes the dialog first and runs its onNo, leaving the
        // screen.
        player.key(256);
        assertSame(screen, player.mc.screen);
        player.key(256);
        assertEquals(null, player.mc.screen);
        assertEquals(List.of("no"), log);
    }

    @Test
    void theCanvasIsFittedAndCentredInAWiderWindow() {
        player.mc.getWindow().setSize(2000, 720);
        KineticGui.openChild(new Page());
        // 1000x360 GUI: the canvas keeps scale 1 and starts at x 180.
        player.click(180 + 20, 45);
        player.click(20, 45);
        player.click(180 + 20, 15);
        // The press at 200, 45 hits the disabled button and logs nothing, the press at 20, 45
        // outside the canvas goes to the page, and 200, 15 reaches the top button.
        assertEquals(List.of("page press 0", "page release", "top"), log);
    }
}
