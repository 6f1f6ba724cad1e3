/*
 * Drives the layout editor on a KineticScreen whose page holds three buttons and two side-by-side
 * regions. The ktlayout command turns editing on, either from chat, where the work waits for a
 * game tick, or from the editor's own command line, where it runs at once. The tests then move,
 * resize, nudge, align, distribute and reset the selected widget, and check snapping, clamping to
 * the canvas and regions pushing their neighbours. Saving writes a file that is applied on the
 * next rebuild. The save prompt is captured by overriding openDialog, and LayoutOverrides holds
 * state across tests, so it is discarded before and after each one.
 */
package dev.dorbetro.kineticcore.internal.client.gui.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.internal.client.gui.screen.KineticScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The layout editor's jobs, played at the launcher's client on a KineticCore screen (GUI space = design space). */
class LayoutEditorTest {
    @TempDir
    Path config;
    Launcher game;
    Minecraft mc;
    GuiPlayer player;
    Page page;
    String prompt;

    /**
     * The widgets and regions are stored on each build so tests can read their current bounds; ax
     * lets a test change the authored position of "Apply all".
     */
    static final class Page extends KineticPage {
        int ax = 10;
        AbstractWidget a, b, c;
        int[] left, right;

        Page() { super(Component.literal("Layout")); }

        @Override
        protected void build(KineticUi ui) {
            a = ui.button(ax, 10, 60).text(Component.literal("Apply all")).build();
            b = ui.button(100, 10, 60).text(Component.literal("B")).build();
            c = ui.button(300, 100, 60).text(Component.literal("C")).build();
            // region returns the rectangle as x, y, width, height after edits; left ends at 120
            // and right starts at 124, leaving a 4 px gap.
            left = LayoutEditor.region(this, "left", new int[] {20, 200, 100, 100});
            right = LayoutEditor.region(this, "right", new int[] {124, 200, 100, 100});
        }
    }

    @BeforeEach
    void open() {
        player = new GuiPlayer(config);
        game = Launcher.boot(config);
        mc = player.mc;
        LayoutOverrides.discard(); // the stored overrides of this test's config folder only
        show(new Page());
    }

    /** Edit mode off, with no click left that the next test's first click could complete to a double-click. */
    @AfterEach
    void leave() {
        // The editor is turned on first if needed, so the final toggle always turns it off; the
        // click at 600, 300 misses every widget.
        LayoutOverrides.discard();
        show(new Page());
        if (!LayoutEditor.active()) LayoutEditor.toggle();
        player.click(600, 300);
        LayoutEditor.toggle();
        mc.setScreen(null);
    }

    /** Opens the page; the save prompt's message is kept when it opens. */
    void show(Page shown) {
        page = shown;
        // The anonymous subclass only records the prompt text, then opens the dialog as usual.
        mc.setScreen(new KineticScreen(page, null) {
            @Override
            public void openDialog(Component title, Component message, Component yes, Component no, Runnable onYes, Runnable onNo) {
                prompt = title.getString() + " " + message.getString();
                super.openDialog(title, message, yes, no, onYes, onNo);
            }
        });
    }

    void press(double x, double y) { player.move(x, y); mc.mouseHandler.onPress(0, true); }

    void release() { mc.mouseHandler.onPress(0, false); }

    void drag(double x0, double y0, double x1, double y1) { press(x0, y0); player.move(x1, y1); release(); }

    void key(int key, int mods) { mc.keyboardHandler.keyPress(key, true, mods); mc.keyboardHandler.keyPress(key, false, mods); }

    void hold(int key, boolean down) { mc.keyboardHandler.keyPress(key, down, 0); }

    /** Typed on the editor's own command line, opened with "/". */
    void line(String text) { player.key(GLFW_KEY_SLASH); player.type(text); player.key(GLFW_KEY_ENTER); }

    /** Typed in chat; the client's commands run at once, the layout editor's work waits for the tick. */
    void chat(String command) { mc.player.connection.sendCommand(command); }

    String toast() {
        List<Toast> toasts = mc.getToastManager().toasts();
        // Reads the newest toast, which is last in the manager's list.
        return ((SystemToast) toasts.get(toasts.size() - 1)).title().getString();
    }

    static void at(AbstractWidget w, int... rect) {
        assertArrayEquals(rect, new int[] {w.getX(), w.getY(), w.getWidth(), w.getHeight()});
    }

    @Test
    void ktlayoutTogglesOnTheNextTickAndYesSavesTheModsFile() throws Exception {
        chat("ktlayout");
        // Sent from chat, the toggle does nothing until the tick.
        assertFalse(LayoutEditor.active());
        game.tick();
        assertTrue(LayoutEditor.active());
        assertTrue(toast().startsWith("Layout editing on"));
        player.click(40, 20);
        // One arrow press nudges the selection by 1 px, seen after saving as x 11.
        player.key(GLFW_KEY_RIGHT);
        chat("ktlayout");
        game.tick();
        // Turning editing off with unsaved changes asks to save.
        assertTrue(prompt.startsWith("Save layout?"), prompt);
        player.key(GLFW_KEY_ENTER);
        assertFalse(LayoutEditor.active());
        assertEquals("Layout saved", toast());
        String saved = Files.readString(config.resolve("kineticcore/gui-layouts/kineticcore.json"));
        // Overrides are keyed by widget type and text.
        assertTrue(saved.contains("\"KineticButton:Apply all\""), saved);
        at(page.a, 11, 10, 60, 20);
    }

    @Test
    void dragMovesEdgeResizesArrowsNudgeCtrlZUndoesRightClickResets() {
        line("ktlayout");
        drag(40, 20, 90, 60);
        // Dragging from 40, 20 to 90, 60 moves "Apply all" by 50, 40, from 10, 10 to 60, 50.
        at(page.a, 60, 50, 60, 20);
        // x 119 is the button's right edge (60 + 60 - 1), so this drag resizes it by 20 to a width
        // of 80 instead of moving it.
        drag(119, 60, 139, 60);
        at(page.a, 60, 50, 80, 20);
        player.click(100, 60);
        player.key(GLFW_KEY_RIGHT);
        key(GLFW_KEY_RIGHT, GLFW_MOD_SHIFT);
        at(page.a, 65, 50, 80, 20);
        // The plain arrow gave 61 and Shift added 4 more for 65; Ctrl+Z undoes only the last
        // nudge, back to 61.
        key(GLFW_KEY_Z, GLFW_MOD_CONTROL);
        at(page.a, 61, 50, 80, 20);
        // A right click puts the widget back at its authored bounds.
        player.click(100, 60, 1);
        at(page.a, 10, 10, 60, 20);
    }

    @Test
    void commandsFromChatAndTheCommandLineWorkOnTheSelection() {
        chat("ktlayout");
        game.tick();
        player.click(40, 20);
        chat("ktlayout set 200 100 80 30");
        game.tick();
        at(page.a, 200, 100, 80, 30);
        chat("ktlayout set 700 0");
        // x 700 is checked as soon as the chat command is sent, because the canvas is 640 wide;
        // the tick that follows changes nothing.
        assertTrue(mc.player.chat.get(mc.player.chat.size() - 1).getString().contains("more than 640"));
        game.tick();
        at(page.a, 200, 100, 80, 30);
        hold(GLFW_KEY_LEFT_SHIFT, true);
        // A shift-click adds B to the selection instead of replacing it.
        player.click(130, 20);
        hold(GLFW_KEY_LEFT_SHIFT, false);
        // Tab completes from the client's command tree.
        player.key(GLFW_KEY_SLASH);
        player.type("ktlayout al");
        player.key(GLFW_KEY_TAB);
        player.type(" top");
        player.key(GLFW_KEY_ENTER);
        // Aligning tops moves "Apply all" from y 100 to B's y of 10.
        at(page.a, 200, 10, 80, 30);
        line("ktlayout same height");
        // "same height" gives it B's height of 20.
        at(page.a, 200, 10, 80, 20);
        hold(GLFW_KEY_LEFT_SHIFT, true);
        player.click(330, 110);
        hold(GLFW_KEY_LEFT_SHIFT, false);
        chat("ktlayout distribute horizontal");
        game.tick();
        // With B at 100 to 160 and C at 300 to 360, the free 60 px around the 80-wide button
        // splits into two 30 px gaps, putting it at 160 + 30 = 190.
        at(page.a, 190, 10, 80, 20);
        line("ktlayout reset");
        // reset undoes every change to the selection, back to the authored bounds.
        at(page.a, 10, 10, 60, 20);
        player.key(GLFW_KEY_ESCAPE);
        line("ktlayout set 1 1");
        // Escape cleared the selection, so set has nothing to act on.
        assertEquals("Select an element first", toast());
    }

    @Test
    void overridesApplyOnRebuildAfterRestartAndStaleOnesAreDropped() {
        line("ktlayout");
        player.click(40, 20);
        line("ktlayout set 300 200");
        line("ktlayout");
        player.key(GLFW_KEY_ENTER);
        LayoutOverrides.discard(); // a restarted client knows only the file
        show(new Page());
        // The position saved in the file is applied when the page builds again.
        at(page.a, 300, 200, 60, 20);
        Page moved = new Page();
        moved.ax = 12; // the authored position changed since the override was saved
        show(moved);
        // The authored position no longer matches the one the override was saved against, so the
        // override is dropped and the new authored position wins.
        at(page.a, 12, 10, 60, 20);
        line("ktlayout");
        assertTrue(toast().contains("(1 saved positions"), toast());
    }

    @Test
    void dragSnapsToAlignmentLinesUnlessAltIsHeld() {
        line("ktlayout");
        // The drag puts the left edge at 10 + 92 = 102, within 4 px of B's left edge at 100, so it
        // snaps to 100.
        drag(40, 20, 132, 60); // left edge 102: B's left edge at 100 is within 4 px
        at(page.a, 100, 50, 60, 20);
        hold(GLFW_KEY_LEFT_ALT, true);
        // With Alt held the same 2 px drag is not snapped and the edge stays at 102.
        drag(130, 60, 132, 60);
        hold(GLFW_KEY_LEFT_ALT, false);
        at(page.a, 102, 50, 60, 20);
    }

    @Test
    void commandLineEditsAreClampedToTheCanvas() {
        line("ktlayout");
        player.click(40, 20);
        line("ktlayout set 630 355");
        // 630, 355 is clamped so the 60x20 button stays on the 640x360 canvas: 640 - 60 = 580 and
        // 360 - 20 = 340.
        at(page.a, 580, 340, 60, 20);
        line("ktlayout set 0 0 2 2");
        // A size of 2x2 is raised to 8x8.
        at(page.a, 0, 0, 8, 8);
    }

    @Test
    void regionEdgesDragTheirNeighboursUnlessCtrlIsHeld() {
        line("ktlayout");
        // Dragging the left region's right edge by 20 widens it to 120, and the right region's
        // left edge moves to 144 to keep the 4 px gap while its right edge stays at 224.
        drag(118, 250, 138, 250);
        assertArrayEquals(new int[] {20, 200, 120, 100}, page.left);
        assertArrayEquals(new int[] {144, 200, 80, 100}, page.right);
        hold(GLFW_KEY_LEFT_CONTROL, true);
        // With Ctrl held only the left region shrinks to 110, and the right region keeps its
        // bounds.
        drag(139, 250, 129, 250);
        hold(GLFW_KEY_LEFT_CONTROL, false);
        assertArrayEquals(new int[] {20, 200, 110, 100}, page.left);
        assertArrayEquals(new int[] {144, 200, 80, 100}, page.right);
    }

    @Test
    void thePromptCountsMarginSqueezeAndOverlapProblemsOfEditedItems() {
        line("ktlayout");
        player.click(40, 20);
        // This single edit is counted as two problems in the prompt.
        line("ktlayout set 2 10 50 20");
        line("ktlayout");
        assertTrue(prompt.endsWith("(2 problems marked)"), prompt);
        player.key(GLFW_KEY_ESCAPE);
        // Escape at the prompt discards the changes.
        assertEquals("Layout changes discarded", toast());
        line("ktlayout");
        player.click(20, 15); // away from the first click, which would make this a double-click
        line("ktlayout set 120 20");
        line("ktlayout");
        assertTrue(prompt.endsWith("(1 problems marked)"), prompt);
    }
}
