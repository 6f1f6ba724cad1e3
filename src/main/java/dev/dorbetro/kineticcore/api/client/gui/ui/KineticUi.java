/*
 * Lets a page create widgets through fluent builders that all end in add, which places the widget
 * in the host page inside this builder's viewport and registers it with the layout editor. The
 * builders are inner classes, so each uses the KineticUi that created it and therefore its
 * viewport; scrollViewport makes a second KineticUi on the same host for a scrolling region.
 * Settings on a builder either go straight to the widget or are stored and applied in build(),
 * which also wires the click and change handlers before adding the widget.
 */
package dev.dorbetro.kineticcore.api.client.gui.ui;

import dev.dorbetro.kineticcore.api.client.gui.widget.KineticButton;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticDropdown;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticNumberField;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticTextField;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridDensity;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridItem;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticItemGrid;
import dev.dorbetro.kineticcore.internal.client.gui.layout.LayoutEditor;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Builds a page's widgets in design space. Each builder's {@code build()} creates the widget, adds it to the host
 * screen (inside this builder's viewport, if any) and returns it.
 */
public final class KineticUi {
    /** Widgets are this tall unless a builder says otherwise. */
    private static final int HEIGHT = 20;
    /**
     * Every widget built through this KineticUi or its builders is placed in this host.
     */
    private final PageHost host;
    /**
     * Passed unchanged to host.place for every widget, so all widgets from one KineticUi share one
     * viewport.
     */
    private final PageHost.Viewport viewport;

    public KineticUi(PageHost host, PageHost.Viewport viewport) {
        this.host = host;
        this.viewport = viewport;
    }

    /**
     * Also usable directly for widgets no builder covers; it returns the same control so the call
     * can be chained.
     */
    public <T extends AbstractWidget> T add(T control) {
        // The host is cast to Screen for the layout editor, so it must be a Screen or the cast
        // throws ClassCastException. The key is taken at this point, so anything that changes it
        // has to be set before build().
        host.place(control, viewport);
        // Registered with the layout editor once placed, so a stored override moves it.
        LayoutEditor.register((Screen) host, control, LayoutEditor.key(control));
        return control;
    }

    /** A child builder whose widgets sit in content coordinates, clipped to the corners and shifted up by the offset. */
    public KineticUi scrollViewport(int x1, int y1, int x2, int y2, DoubleSupplier pixelOffset) {
        // The child shares the host but gets its own viewport; the offset is a supplier rather
        // than a number, so the scroll position can change after the widgets are built.
        return new KineticUi(host, new PageHost.Viewport(x1, y1, x2, y2, pixelOffset));
    }

    public ButtonBuilder button(int x, int y, int width) { return new ButtonBuilder(x, y, width); }

    public TextFieldBuilder textField(int x, int y, int width) { return new TextFieldBuilder(x, y, width); }

    public NumberFieldBuilder numberField(int x, int y, int width, NumberType type) { return new NumberFieldBuilder(x, y, width, type); }

    public DropdownBuilder dropdown(int x, int y, int width, List<KineticDropdown.Option> options) {
        return new DropdownBuilder(x, y, width, options);
    }

    public ToggleBuilder toggle(int x, int y, int width) { return new ToggleBuilder(x, y, width); }

    public CycleBuilder cycleButton(int x, int y, int width, List<Component> labels) { return new CycleBuilder(x, y, width, labels); }

    public ItemGridBuilder itemGrid(int x, int y, int width, int height, ItemGridDensity density, List<ItemGridItem> items) {
        return new ItemGridBuilder(new KineticItemGrid(x, y, width, height, density, items));
    }

    public final class ButtonBuilder {
        private final KineticButton button;

        /**
         * The button has no press handler until onClick is called, and KineticButton ignores a
         * press while it is null.
         */
        private ButtonBuilder(int x, int y, int width) { button = new KineticButton(x, y, width, HEIGHT, Component.empty(), null); }

        public ButtonBuilder text(Component text) { button.setMessage(text); return this; }

        public ButtonBuilder tooltip(Component tooltip) { button.setTooltip(tooltip); return this; }

        public ButtonBuilder enabled(boolean enabled) { button.setEnabled(enabled); return this; }

        public ButtonBuilder onClick(Runnable handler) { button.setOnPress(handler); return this; }

        public KineticButton build() { return add(button); }
    }

    public final class TextFieldBuilder {
        private final KineticTextField field;
        /**
         * Held until build(), where null becomes the empty string.
         */
        private String value = "";
        /**
         * Held rather than set on the field at once, so build() can set the starting value before
         * the handler is attached.
         */
        private Consumer<String> onChange;

        private TextFieldBuilder(int x, int y, int width) { field = new KineticTextField(x, y, width, HEIGHT, Component.empty()); }

        public TextFieldBuilder value(String value) { this.value = value; return this; }

        /** Shown while the field is empty; it is also the field's name for the layout editor. */
        public TextFieldBuilder placeholder(Component hint) { field.setHint(hint); field.setMessage(hint); return this; }

        public TextFieldBuilder maxLength(int length) { field.setMaxLength(length); return this; }

        public TextFieldBuilder tooltip(Component tooltip) { field.setTooltip(tooltip); return this; }

        public TextFieldBuilder onChange(Consumer<String> handler) { onChange = handler; return this; }

        /** The value is set before the handler, so building does not call it. */
        public KineticTextField build() {
            field.setValue(value == null ? "" : value);
            field.onChange(onChange);
            return add(field);
        }
    }

    public final class NumberFieldBuilder {
        private final KineticNumberField field;

        private NumberFieldBuilder(int x, int y, int width, NumberType type) {
            field = new KineticNumberField(x, y, width, HEIGHT, Component.empty(), type);
        }

        /** A range reaching below zero lets a minus sign be typed; the page checks the bounds itself. */
        public NumberFieldBuilder range(int min, int max) { field.setAllowNegative(min < 0); return this; }

        public NumberFieldBuilder allowNegative(boolean allow) { field.setAllowNegative(allow); return this; }

        public NumberFieldBuilder enabled(boolean enabled) { field.setEnabled(enabled); return this; }

        /**
         * The tooltip also becomes the field's message, as placeholder does for text fields, which
         * gives the field its name for the layout editor; that name counts only if this is called
         * before build(), when the key is taken.
         */
        public NumberFieldBuilder tooltip(Component tooltip) { field.setTooltip(tooltip); field.setMessage(tooltip); return this; }

        /**
         * Set straight on the field, whose own handler is skipped by setTextValue.
         */
        public NumberFieldBuilder onChange(Consumer<String> handler) { field.onChange(handler); return this; }

        public KineticNumberField build() { return add(field); }
    }

    public final class DropdownBuilder {
        private final KineticDropdown dropdown;

        private DropdownBuilder(int x, int y, int width, List<KineticDropdown.Option> options) {
            dropdown = new KineticDropdown(x, y, width, HEIGHT, options);
        }

        /**
         * A value matching no option changes the stored selection but leaves the shown label as it
         * was.
         */
        public DropdownBuilder selected(String value) { dropdown.setSelected(value); return this; }

        public DropdownBuilder tooltip(Component tooltip) { dropdown.setTooltip(tooltip); return this; }

        public DropdownBuilder onChange(Consumer<String> handler) { dropdown.onChange(handler); return this; }

        public KineticDropdown build() { return add(dropdown); }
    }

    /** A button that flips between an on and an off label. */
    public final class ToggleBuilder {
        private final KineticButton button;
        /**
         * After build() the press handler flips and reads this field, so it holds the toggle's
         * live state.
         */
        private boolean value;
        private Component on = Component.empty();
        private Component off = Component.empty();
        private Consumer<Boolean> onChange;

        private ToggleBuilder(int x, int y, int width) { button = new KineticButton(x, y, width, HEIGHT, Component.empty(), null); }

        public ToggleBuilder value(boolean value) { this.value = value; return this; }

        public ToggleBuilder labels(Component on, Component off) { this.on = on; this.off = off; return this; }

        public ToggleBuilder enabled(boolean enabled) { button.setEnabled(enabled); return this; }

        public ToggleBuilder tooltip(Component tooltip) { button.setTooltip(tooltip); return this; }

        public ToggleBuilder onChange(Consumer<Boolean> handler) { onChange = handler; return this; }

        public KineticButton build() {
            // Shows the label for the starting state; neither this nor installing the press
            // handler calls onChange.
            button.setMessage(value ? on : off);
            button.setOnPress(() -> {
                // Example: built with value false, the first press sets true, shows the on label
                // and passes true to the handler.
                value = !value;
                button.setMessage(value ? on : off);
                if (onChange != null) onChange.accept(value);
            });
            return add(button);
        }
    }

    /** A button that steps through its labels; the handler gets the new index. */
    public final class CycleBuilder {
        private final KineticButton button;
        private final List<Component> labels;
        private int index;
        private IntConsumer onChange;

        private CycleBuilder(int x, int y, int width, List<Component> labels) {
            // Copied so later changes to the caller's list do not alter the labels; List.copyOf
            // also throws on a null label.
            this.labels = List.copyOf(labels);
            button = new KineticButton(x, y, width, HEIGHT, Component.empty(), null);
        }

        /**
         * Not checked here: build() and every press need 0 <= index < labels.size(), and with an
         * empty label list the first labels.get throws.
         */
        public CycleBuilder index(int index) { this.index = index; return this; }

        public CycleBuilder tooltip(Component tooltip) { button.setTooltip(tooltip); return this; }

        public CycleBuilder onChange(IntConsumer handler) { onChange = handler; return this; }

        public KineticButton build() {
            button.setMessage(labels.get(index));
            button.setOnPress(() -> {
                // Wraps to the first label after the last: with three labels, index 2 goes to 0.
                index = (index + 1) % labels.size();
                button.setMessage(labels.get(index));
                if (onChange != null) onChange.accept(index);
            });
            return add(button);
        }
    }

    public final class ItemGridBuilder {
        private final KineticItemGrid grid;

        /**
         * The grid is made in itemGrid, so its position, size, density and items are fixed before
         * any setting here.
         */
        private ItemGridBuilder(KineticItemGrid grid) { this.grid = grid; }

        /** Whether stack counts and durability bars are drawn over the items. */
        public ItemGridBuilder decorations(boolean decorations) { grid.setDecorations(decorations); return this; }

        public ItemGridBuilder onClick(IntConsumer handler) { grid.onClick(handler); return this; }

        public KineticItemGrid build() { return add(grid); }
    }
}
