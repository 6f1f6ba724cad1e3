// Stand-in for Mojang's Window: the framebuffer size, the GUI scale and the keys held down; nothing is opened.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private final Set<Integer> held = new HashSet<>();
    /**
     * Fixed starting size and scale here; the game takes them from the opened window and the
     * options.
     */
    private int width = 1280;
    private int height = 720;
    private double guiScale = 2;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public void setGuiScale(double scale) { guiScale = scale; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    /** Line width in pixels for outlines at this window size. */
    public float getAppropriateLineWidth() { return Math.max(2.5F, width / 1920.0F * 2.5F); }

    public boolean isKeyDown(int key) { return held.contains(key); }

    /** The stand-in's keyboard: a key goes down or up. */
    public void setKeyDown(int key, boolean down) {
        if (down) held.add(key);
        else held.remove(key);
    }
}
