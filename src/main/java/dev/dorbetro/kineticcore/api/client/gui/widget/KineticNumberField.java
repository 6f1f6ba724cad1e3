/*
 * Filters typed characters to digits, a point for decimals and a minus sign, and routes the text
 * field's responder through its own change handler. The silent flag, raised only inside
 * setTextValue, keeps text set from code away from that handler.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * A text field that lets only the characters of a number of its type be typed. The change handler gets the raw
 * text, which the page parses itself; setting the text from code does not call it.
 */
public class KineticNumberField extends KineticTextField {
    private final NumberType type;
    /**
     * On by default; NumberFieldBuilder.range turns it off when the minimum is not below zero.
     */
    private boolean allowNegative = true;
    private Consumer<String> onChange;
    private boolean silent;

    public KineticNumberField(int x, int y, int width, int height, Component message, NumberType type) {
        super(x, y, width, height, message);
        this.type = type;
        // The responder is installed once here and onChange only swaps the handler it calls, so
        // replacing the handler needs no new responder.
        setResponder(text -> {
            if (!silent && onChange != null) onChange.accept(text);
        });
    }

    @Override
    public void onChange(Consumer<String> handler) { onChange = handler; }

    public void setAllowNegative(boolean allowNegative) { this.allowNegative = allowNegative; }

    public String textValue() { return getValue(); }

    /** Shows the text as it is, without telling the change handler. */
    public void setTextValue(String text) {
        silent = true;
        try {
            setValue(text);
        } finally {
            silent = false;
        }
    }

    public void setEnabled(boolean enabled) {
        active = enabled;
        // Disabling also stops editing, not only input routing.
        setEditable(enabled);
    }

    /** Digits, a point for decimals and a minus sign where negatives are allowed; other characters are dropped. */
    @Override
    public boolean charTyped(char c, int modifiers) {
        boolean allowed = c >= '0' && c <= '9' || c == '.' && type == NumberType.DECIMAL || c == '-' && allowNegative;
        // A refused character still reports handled while the field is focused, so it is not
        // passed on to other handling; the test looks at one character at a time, not at the whole
        // number, which the page parses.
        return allowed ? super.charTyped(c, modifiers) : isFocused();
    }
}
