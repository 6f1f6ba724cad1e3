// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a length limit, a filter and a responder
// told of every change; typing comes through char events, editing keys through key events.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private Component hint;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setHint(Component hint) { this.hint = hint; }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** Replaces nothing and inserts at the cursor, as far as the length limit allows and the filter accepts. */
    public void insertText(String text) {
        String insert = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursor) + insert + value.substring(cursor);
        if (insert.isEmpty() || !filter.test(next)) return;
        value = next;
        cursor += insert.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() { return isActive() && isFocused() && editable; }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (key) {
            // Only these six keys are handled and modifiers are ignored, while Minecraft's EditBox
            // also has selection, word jumps and Ctrl shortcuts for select all, copy, cut and
            // paste.
            case 259 -> delete(cursor - 1, cursor); // Backspace
            case 261 -> delete(cursor, cursor + 1); // Delete
            case 263 -> cursor = Math.max(0, cursor - 1); // Left
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // Right
            case 268 -> cursor = 0; // Home
            case 269 -> cursor = value.length(); // End
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Only control characters and DEL are refused, so the section sign gets through here,
        // unlike Minecraft's EditBox, which rejects it.
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // The click position is ignored here, while Minecraft's EditBox puts the cursor under the
        // clicked x.
        cursor = value.length();
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint, getX() + 4, getY() + 6, 0xFF808080, false);
        else graphics.drawString(font, value, getX() + 4, getY() + 6, 0xFFE0E0E0, false);
    }
}
