/*
 * Base for widgets that do their own drawing and input in KineticCore terms: Minecraft's widget
 * calls are turned into KineticGraphics, MouseInput, MouseDragInput, ScrollInput and KeyInput and
 * passed to protected hooks that return false unless a subclass overrides them. Presses, the wheel
 * and keys are ignored while the control is inactive, but drags and releases always reach their
 * hooks, so a press already under way can still finish. The control accessors expose the widget's
 * bounds and state under KineticCore names.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.input.KeyInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.internal.client.gui.page.WidgetTooltip;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A control drawn and driven by its own code. The host gives it presses and the wheel over it, and the drags and
 * release of a press it took even after the pointer left it; keys reach it only while it is focusable and
 * focused. Its hook results decide whether the input is used.
 */
public abstract class KineticCustomControl extends AbstractWidget implements WidgetTooltip {
    /**
     * Read only in tooltipAt and only while the pointer is inside the bounds, so a supplier can
     * build its text fresh on each call.
     */
    private Supplier<Component> tooltip;

    protected KineticCustomControl(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    public void setTooltip(Supplier<Component> tooltip) { this.tooltip = tooltip; }

    /**
     * A fixed text becomes a supplier that always returns it; null clears the tooltip.
     */
    public void setTooltip(Component tooltip) { this.tooltip = tooltip == null ? null : () -> tooltip; }

    public int controlX() { return getX(); }

    public int controlY() { return getY(); }

    public int controlWidth() { return getWidth(); }

    public int controlHeight() { return getHeight(); }

    public boolean controlHovered() { return isHovered(); }

    public boolean controlVisible() { return visible; }

    public boolean isEnabled() { return active; }

    protected abstract void render(KineticGraphics g, int mouseX, int mouseY, float partialTick);

    /** The {x, y, width, height} where the tooltip shows, or null for nowhere; the whole control by default. */
    protected int[] tooltipBounds(double mouseX, double mouseY) {
        // Called on every tooltip check, so a subclass can return a smaller area, or null,
        // depending on where the pointer is.
        return new int[] {getX(), getY(), getWidth(), getHeight()};
    }

    protected boolean onMouseClick(MouseInput input) { return false; }

    protected boolean onMouseDrag(MouseDragInput input) { return false; }

    protected boolean onMouseRelease(MouseInput input) { return false; }

    protected boolean onMouseScroll(ScrollInput input) { return false; }

    protected boolean onKeyPress(KeyInput input) { return false; }

    protected boolean isFocusable() { return false; }

    @Override
    protected final void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The graphics are wrapped anew on every frame; renderWidget is final, so subclasses draw
        // only through render.
        render(new GuiGraphicsAdapter(graphics), mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // No bounds check happens here, since the host is relied on to send only presses over the
        // control; isActive requires the control to be both active and visible.
        return isActive() && onMouseClick(new MouseInput(x, y, button));
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // Not gated by isActive, so a press taken earlier still gets its drags and its release
        // after the control turns inactive.
        return onMouseDrag(new MouseDragInput(x, y, button, dx, dy));
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        return onMouseRelease(new MouseInput(x, y, button));
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        return isActive() && onMouseScroll(new ScrollInput(x, y, scrollX, scrollY));
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Short-circuits, so the KeyInput is built and the hook called only when all three hold;
        // isFocusable returns false by default, so keys stay off unless a subclass turns it on.
        return isActive() && isFocusable() && isFocused() && onKeyPress(new KeyInput(key, scanCode, modifiers));
    }

    @Override
    public Component tooltipAt(double mouseX, double mouseY) {
        int[] b = tooltipBounds(mouseX, mouseY);
        if (tooltip == null || b == null) return null;
        // The same half-open test as KineticTheme.hovering: the right and bottom edges lie
        // outside.
        boolean inside = mouseX >= b[0] && mouseY >= b[1] && mouseX < b[0] + b[2] && mouseY < b[1] + b[3];
        return inside ? tooltip.get() : null;
    }
}
