/*
 * Shows a completion dropdown for an EditBox using NeoForge's client command dispatcher. One
 * Session is created per field. update reparses the field's text and stores the suggestions,
 * resetting highlight and scroll, and the key, click, wheel and render methods all read that
 * stored list. Nothing is suggested until setAllowSuggestions(true). With commandsOnly, only text
 * that starts with a slash is completed; the slash is stripped before parsing and restored on
 * accept.
 */
package dev.dorbetro.kineticcore.internal.client.gui.command;

import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.neoforged.neoforge.client.ClientCommandHandler;

/** A completion list for a command typed into a text field, from the client's command tree (mods' client commands). */
public final class KineticCommandSuggestions {
    /**
     * ROW is a list row's height in pixels; the other values are the GLFW key codes for Tab, Down
     * and Up.
     */
    private static final int ROW = 12, TAB = 258, DOWN = 264, UP = 265;

    private KineticCommandSuggestions() {}

    public static Session create(EditBox input, int areaWidth, int areaHeight, Options options) {
        return new Session(input, areaWidth, areaHeight, options);
    }

    /**
     * commandsOnly: only text starting with "/" is completed. above: the list always opens above the field; otherwise
     * below it, unless it does not fit in the area. lines: rows shown at once; background: the list's ARGB.
     */
    public record Options(boolean commandsOnly, boolean above, int lines, int background) {
        public static Options fieldAligned(boolean commandsOnly, boolean above, int lines, int background) {
            return new Options(commandsOnly, above, lines, background);
        }
    }

    public static final class Session {
        private final EditBox input;
        private final int areaWidth, areaHeight;
        private final Options options;
        /**
         * Starts false, so no suggestions appear until setAllowSuggestions(true) is called.
         */
        private boolean allowed;
        private List<Suggestion> list = List.of();
        /**
         * selected is the highlighted index in list, and scroll is the index of the first visible
         * row.
         */
        private int selected, scroll;

        private Session(EditBox input, int areaWidth, int areaHeight, Options options) {
            this.input = input;
            this.areaWidth = areaWidth;
            this.areaHeight = areaHeight;
            this.options = options;
        }

        public void setAllowSuggestions(boolean allowed) {
            this.allowed = allowed;
            // Recomputes at once, so the change shows without waiting for another edit.
            update();
        }

        /** Lists the completions of the field's text; call after every edit. */
        public void update() {
            String text = input.getValue();
            boolean slash = text.startsWith("/");
            list = List.of();
            selected = 0;
            scroll = 0;
            if (!allowed || options.commandsOnly() && !slash) return;
            var dispatcher = ClientCommandHandler.getDispatcher();
            // The completion future is joined, so suggestions are computed synchronously within
            // this call.
            list = dispatcher.getCompletionSuggestions(dispatcher.parse(slash ? text.substring(1) : text, ClientCommandHandler.getSource()))
                    .join().getList();
        }

        /** The list's rectangle {x, y, w, h}: from the start of the word being completed, clamped to the area. */
        private int[] box() {
            Font font = Minecraft.getInstance().font;
            String text = input.getValue();
            int w = 0;
            // The width fits the longest suggestion plus 4 pixels of padding.
            for (Suggestion s : list) w = Math.max(w, font.width(s.getText()) + 4);
            // At most options.lines rows are shown: 30 suggestions with 8 lines give 96 pixels.
            int h = Math.min(list.size(), options.lines()) * ROW;
            // x starts under the text after the last space; with no space the substring is empty
            // and x is the field's x. It is pulled left so the box ends at the area's right edge,
            // then clamped to 0.
            int x = Math.min(areaWidth - w, input.getX() + font.width(text.substring(0, text.lastIndexOf(' ') + 1)));
            int below = input.getY() + input.getHeight() + 1;
            // By default the list sits one pixel below the field. It goes above the field when
            // options.above is set or when it would pass areaHeight.
            return new int[] {Math.max(0, x), options.above() || below + h > areaHeight ? input.getY() - h - 1 : below, w, h};
        }

        private void accept(int index) {
            String text = input.getValue();
            boolean slash = text.startsWith("/");
            // Suggestion.apply inserts the completion into the slash-less text at its range, and
            // the slash is put back in front.
            input.setValue((slash ? "/" : "") + list.get(index).apply(slash ? text.substring(1) : text));
        }

        /** Tab takes the highlighted completion, the arrows move the highlight. */
        public boolean keyPressed(int key, int scanCode, int modifiers) {
            if (list.isEmpty()) return false;
            if (key == TAB) accept(selected);
            else if (key == UP || key == DOWN) {
                // The highlight wraps around: Up from 0 in a 5-item list goes to 4.
                selected = Math.floorMod(selected + (key == UP ? -1 : 1), list.size());
                // Keeps the highlight visible: with 8 lines, moving down to 10 sets scroll to 3,
                // and moving above scroll sets scroll to selected.
                scroll = Math.max(Math.min(scroll, selected), selected - options.lines() + 1);
            } else return false;
            return true;
        }

        public boolean mouseClicked(double x, double y, int button) {
            int[] b = box();
            // Only clicks inside the list's rectangle are taken; all others fall through.
            if (list.isEmpty() || x < b[0] || x >= b[0] + b[2] || y < b[1] || y >= b[1] + b[3]) return false;
            // The row under the pointer plus scroll gives the index: 30 pixels below the top with
            // scroll 2 picks 2 + 2 = 4.
            accept(scroll + (int) (y - b[1]) / ROW);
            return true;
        }

        /** The wheel scrolls a list longer than its rows. */
        public boolean mouseScrolled(double amount) {
            // A list that fits entirely does not scroll and leaves the wheel to others.
            if (list.size() <= options.lines()) return false;
            // A positive amount (wheel up) moves scroll toward 0, and scroll stays within 0 to
            // size minus lines.
            scroll = Math.max(0, Math.min(list.size() - options.lines(), scroll - (int) Math.signum(amount)));
            return true;
        }

        public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
            if (list.isEmpty()) return;
            int[] b = box();
            g.fill(b[0], b[1], b[0] + b[2], b[1] + b[3], options.background());
            // Only the rows that fit are drawn, b[3] / ROW of them, starting at scroll.
            for (int row = 0; row < b[3] / ROW; row++) {
                int index = scroll + row, y = b[1] + row * ROW;
                boolean hovered = mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= y && mouseY < y + ROW;
                // Highlighted or hovered rows are drawn in yellow, the rest in grey.
                g.drawString(Minecraft.getInstance().font, list.get(index).getText(), b[0] + 2, y + 2,
                        index == selected || hovered ? 0xFFFFFF00 : 0xFFAAAAAA, true);
            }
        }
    }
}
