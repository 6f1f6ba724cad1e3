/*
 * A single-line text box that draws with the running client's font, passes each edit to one
 * handler through EditBox's responder, and gives the page the same tooltip wherever the mouse is.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.internal.client.gui.page.WidgetTooltip;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** A one-line text field; its change handler hears every edit the user makes. */
public class KineticTextField extends EditBox implements WidgetTooltip {
    private Component tooltip;

    /**
     * The font is read from the game instance, so the client must already be running when the
     * field is built.
     */
    public KineticTextField(int x, int y, int width, int height, Component message) {
        super(Minecraft.getInstance().font, x, y, width, height, message);
    }

    public void onChange(Consumer<String> handler) { setResponder(handler); }

    public void setTooltip(Component tooltip) { this.tooltip = tooltip; }

    @Override
    public Component tooltipAt(double mouseX, double mouseY) { return tooltip; }
}
