/*
 * A push button that runs a replaceable Runnable when pressed and draws itself each frame as a
 * themed state surface with centred, scrolling text. The selected flag, hover state and active
 * flag decide the look, so a page sets selected on the open tab and calls setEnabled to block
 * presses.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.internal.client.gui.page.WidgetTooltip;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/** A push button; a selected one (such as the open tab) is drawn highlighted. */
public class KineticButton extends AbstractButton implements WidgetTooltip {
    private Runnable onPress;
    private Component tooltip;
    private boolean selected;

    public KineticButton(int x, int y, int width, int height, Component text, Runnable onPress) {
        super(x, y, width, height, text);
        this.onPress = onPress;
    }

    public void setOnPress(Runnable onPress) { this.onPress = onPress; }

    public void setTooltip(Component tooltip) { this.tooltip = tooltip; }

    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * AbstractWidget ignores input while active is false, and rendering then dims the surface and
     * mutes the text.
     */
    public void setEnabled(boolean enabled) { active = enabled; }

    @Override
    public void onPress() {
        // A null handler makes a press do nothing.
        if (onPress != null) onPress.run();
    }

    @Override
    public Component tooltipAt(double mouseX, double mouseY) { return tooltip; }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        KineticGraphics g = new GuiGraphicsAdapter(graphics);
        KineticTheme.stateSurface(g, getX(), getY(), getWidth(), getHeight(), KineticTheme.Surface.PANEL_ALT,
                selected, isHovered(), !active);
        KineticTheme.Palette palette = KineticTheme.current();
        // (height - 8) / 2 puts the text 6 pixels down in a 20-high button, and the scroll width
        // leaves 3 pixels free on each side.
        g.scrollingTextCentered(getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, getWidth() - 6,
                active ? palette.text() : palette.mutedText(), false);
    }
}
