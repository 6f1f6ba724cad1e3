/*
 * Drives the client that Launcher.boot creates by feeding mouse and keyboard events straight to
 * its handlers, and renders frames to read tooltips. The constructor sets a 1280x720 window at GUI
 * scale 2, so GUI space is 640x360 and every position passed in is doubled into window pixels.
 */
package dev.dorbetro.kineticcore.api.client.gui;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;

import standin.Launcher;

/** A player at the launcher's client: points, clicks, turns the wheel and types, in GUI coordinates. */
public final class GuiPlayer {
    public final Minecraft mc;

    public GuiPlayer(Path config) {
        mc = Launcher.boot(config).client;
        mc.getWindow().setSize(1280, 720);
        mc.getWindow().setGuiScale(2);
        // Starts with no screen open and no toasts, so nothing left over changes what a test sees.
        mc.setScreen(null);
        mc.getToastManager().clear();
    }

    /**
     * Window pixels are GUI coordinates times the scale of 2, so the GUI point (10, 20) is sent as
     * (20, 40).
     */
    public void move(double x, double y) { mc.mouseHandler.onMove(x * 2, y * 2); }

    public void click(double x, double y, int button) {
        move(x, y);
        mc.mouseHandler.onPress(button, true);
        // A press followed by a release at the same spot makes one click.
        mc.mouseHandler.onPress(button, false);
    }

    public void click(double x, double y) { click(x, y, 0); }

    public void wheel(double x, double y, double delta) {
        move(x, y);
        // Scrolls vertically only; the horizontal amount is always 0.
        mc.mouseHandler.onScroll(0, delta);
    }

    /**
     * Sends each code point as one typed character with no modifiers, so a character outside the
     * Basic Multilingual Plane arrives whole.
     */
    public void type(String text) { text.codePoints().forEach(c -> mc.keyboardHandler.charTyped(c, 0)); }

    public void key(int key) {
        mc.keyboardHandler.keyPress(key, true, 0);
        mc.keyboardHandler.keyPress(key, false, 0);
    }

    /** Draws one frame with the pointer there and gives the tooltip it showed, as text, or null. */
    public List<String> frame(int x, int y) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new GuiRenderState());
        // Needs an open screen; the pointer is given in GUI coordinates with a partial tick of 0.
        mc.screen.render(g, x, y, 0);
        return g.deferredTooltip() == null ? null : g.deferredTooltip().stream().map(Component::getString).toList();
    }
}
