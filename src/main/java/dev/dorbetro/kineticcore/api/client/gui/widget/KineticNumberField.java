package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * A text field that takes only the characters of a number of its type. The change handler gets the raw text,
 * which the page parses itself; setting the text from code does not call it.
 */
public class KineticNumberField extends KineticTextField {
    private final NumberType type;
    private boolean allowNegative = true;
    private Consumer<String> onChange;
    private boolean silent;

    public KineticNumberField(int x, int y, int width, int height, Component message, NumberType type) {
        super(x, y, width, height, message);
        this.type = type;
        setFilter(this::accepts);
        setResponder(text -> {
            if (!silent && onChange != null) onChange.accept(text);
        });
    }

    @Override
    public void onChange(Consumer<String> handler) { onChange = handler; }

    public void setAllowNegative(boolean allowNegative) { this.allowNegative = allowNegative; }

    public String textValue() { return getValue(); }

    /** Shows the text as it is, without the typing filter and without telling the change handler. */
    public void setTextValue(String text) {
        silent = true;
        setFilter(java.util.Objects::nonNull);
        try {
            setValue(text);
        } finally {
            setFilter(this::accepts);
            silent = false;
        }
    }

    public void setEnabled(boolean enabled) {
        active = enabled;
        setEditable(enabled);
    }

    private boolean accepts(String text) {
        String sign = allowNegative ? "-?" : "";
        return text.matches(type == NumberType.INT ? sign + "\\d*" : sign + "\\d*\\.?\\d*");
    }
}
