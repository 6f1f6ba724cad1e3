/*
 * A selection widget that keeps an immutable option list, the chosen value and an open flag, and
 * while open draws the options as rows below its own box. Because those rows lie outside the
 * widget's bounds, optionAt and isMouseOver widen hit testing to them, and onClick both toggles
 * the list and picks an option. Losing focus closes the list, and the rows are drawn raised
 * between push and pop.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.internal.client.gui.page.WidgetTooltip;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A button showing the chosen option; a click opens the option list below it, a click on an option chooses it. */
public class KineticDropdown extends AbstractWidget implements WidgetTooltip {
    /**
     * Height of one option row below the button.
     */
    private static final int ROW = 14;
    private final List<Option> options;
    private Consumer<String> onChange;
    private Component tooltip;
    private String selected;
    private boolean open;

    public record Option(String value, Component label, Component tooltip) {}

    public KineticDropdown(int x, int y, int width, int height, List<Option> options) {
        super(x, y, width, height, Component.empty());
        this.options = List.copyOf(options);
        // Starts on the first option; an empty list leaves nothing selected and the message empty.
        setSelected(options.isEmpty() ? null : options.get(0).value());
    }

    public void setSelected(String value) {
        selected = value;
        for (Option option : options) {
            // The label changes only when an option matches, and with duplicate values the last
            // match wins.
            if (option.value().equals(value)) setMessage(option.label());
        }
    }

    public void onChange(Consumer<String> handler) { onChange = handler; }

    public void setTooltip(Component tooltip) { this.tooltip = tooltip; }

    private int optionAt(double mouseX, double mouseY) {
        // Math.floor matters just above the list: with y 50 and height 20, mouseY 60 gives -0.71,
        // which floors to -1 instead of truncating to row 0, while mouseY 85 gives 1.07, row 1.
        int index = (int) Math.floor((mouseY - getY() - getHeight()) / ROW);
        return open && mouseX >= getX() && mouseX < getX() + getWidth() && index >= 0 && index < options.size() ? index : -1;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Widens the hit area to the open rows so clicks on them reach onClick.
        return super.isMouseOver(mouseX, mouseY) || optionAt(mouseX, mouseY) >= 0;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int index = optionAt(mouseX, mouseY);
        // While closed, optionAt is -1, so a click opens the list; while open, any click closes
        // it, whether on the button or on a row.
        open = !open && index < 0;
        // Clicking the option already chosen only closes the list and does not call the handler.
        if (index < 0 || options.get(index).value().equals(selected)) return;
        setSelected(options.get(index).value());
        if (onChange != null) onChange.accept(selected);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Clicking elsewhere moves focus away and so closes the list.
        if (!focused) open = false;
    }

    @Override
    public Component tooltipAt(double mouseX, double mouseY) {
        int index = optionAt(mouseX, mouseY);
        // Over a row the option's own tooltip is used, even when it is null; elsewhere the
        // dropdown's tooltip shows.
        return index >= 0 ? options.get(index).tooltip() : tooltip;
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        KineticGraphics g = new GuiGraphicsAdapter(graphics);
        KineticTheme.Palette palette = KineticTheme.current();
        KineticTheme.stateSurface(g, getX(), getY(), getWidth(), getHeight(), KineticTheme.Surface.PANEL_ALT,
                open, isHovered(), !active);
        // The label stops 14 pixels short of the right edge, leaving room for the arrow drawn 9
        // pixels in from it.
        g.scrollingText(getMessage(), getX() + 4, getY() + (getHeight() - 8) / 2, getWidth() - 14, palette.text(), false);
        g.text(open ? "^" : "v", getX() + getWidth() - 9, getY() + (getHeight() - 8) / 2, palette.mutedText(), false);
        if (!open) return;
        g.push();
        // The raise sits between push and pop, so it applies only to the rows.
        g.raise(1);
        int hovered = optionAt(mouseX, mouseY);
        for (int i = 0; i < options.size(); i++) {
            int y = getY() + getHeight() + i * ROW;
            // Each row uses the same state surface as the button, so the chosen option pulses and
            // the hovered one takes the hover colour.
            KineticTheme.stateSurface(g, getX(), y, getWidth(), ROW, KineticTheme.Surface.PANEL,
                    options.get(i).value().equals(selected), i == hovered, false);
            g.scrollingText(options.get(i).label(), getX() + 4, y + 3, getWidth() - 8, palette.text(), false);
        }
        g.pop();
    }
}
