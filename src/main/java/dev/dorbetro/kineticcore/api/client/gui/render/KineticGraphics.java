/*
 * Declares the drawing operations page and HUD code use, so they never handle the host's graphics
 * class; transform changes are bracketed by push and pop.
 */
package dev.dorbetro.kineticcore.api.client.gui.render;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

/** Drawing in the caller's coordinates (design space on a page). Rectangles given as x1, y1, x2, y2 are corners. */
public interface KineticGraphics {
    /**
     * Saves the current transform; each push needs a matching pop, which restores it.
     */
    void push();

    void pop();

    /** Lifts what follows above what was drawn before, by the given number of layers. */
    void raise(int layers);

    void translate(float x, float y);

    void rotate(float degrees);

    void fill(int x1, int y1, int x2, int y2, int argb);

    void fillGradient(int x1, int y1, int x2, int y2, int topArgb, int bottomArgb);

    void outline(int x, int y, int width, int height, int argb);

    int textWidth(String text);

    int textWidth(Component text);

    void text(String text, int x, int y, int argb, boolean shadow);

    /** One line from x; text wider than maxWidth is clipped and slides back and forth. */
    void scrollingText(Component text, int x, int y, int maxWidth, int argb, boolean shadow);

    void scrollingTextCentered(Component text, int centerX, int y, int maxWidth, int argb, boolean shadow);

    /**
     * Runs draw with output limited to the rectangle, so nothing it paints shows outside those
     * corners.
     */
    void clipped(int x1, int y1, int x2, int y2, Runnable draw);

    void item(ItemStack stack, int x, int y);

    /**
     * Decorations are what is drawn over the item, such as its count.
     */
    void item(ItemStack stack, int x, int y, boolean decorations);

    void texture(KineticTexture texture, int x, int y, int width, int height);

    void effectIcon(MobEffect effect, int x, int y, int size);
}
