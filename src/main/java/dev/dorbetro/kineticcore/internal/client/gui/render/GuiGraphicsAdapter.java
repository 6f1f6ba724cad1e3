/*
 * Implements KineticGraphics by forwarding to a GuiGraphicsExtractor and the client font.
 * Transforms go to the extractor's 2-D pose stack, so push and pop must be paired, and every
 * drawing call uses the current pose. Beyond plain forwarding, it draws outlines from four fills,
 * scrolls overlong text inside a scissor, and builds texture and effect-icon locations.
 */
package dev.dorbetro.kineticcore.internal.client.gui.render;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

/** {@link KineticGraphics} over the vanilla GUI extractor; coordinates go through the extractor's pose. */
public final class GuiGraphicsAdapter implements KineticGraphics {
    private final GuiGraphicsExtractor graphics;
    private final Font font;

    public GuiGraphicsAdapter(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
        // The client font is read once, when the adapter is created.
        this.font = Minecraft.getInstance().font;
    }

    public static GuiGraphicsExtractor unwrap(KineticGraphics graphics) {
        // Works only on a KineticGraphics created by this class; any other implementation fails
        // the cast.
        return ((GuiGraphicsAdapter) graphics).graphics;
    }

    /** The texture's location is its namespace and path, so an upload and its release find the same entry. */
    public static Identifier location(KineticTexture texture) {
        return Identifier.fromNamespaceAndPath(texture.namespace(), texture.path());
    }

    @Override public void push() { graphics.pose().pushMatrix(); }

    @Override public void pop() { graphics.pose().popMatrix(); }

    @Override
    public void raise(int layers) {
        // The 2-D GUI has no depth: later strata draw over earlier ones.
        for (int i = 0; i < layers; i++) graphics.nextStratum();
    }

    @Override public void translate(float x, float y) { graphics.pose().translate(x, y); }

    @Override public void rotate(float degrees) { graphics.pose().rotate((float) Math.toRadians(degrees)); }

    @Override public void fill(int x1, int y1, int x2, int y2, int argb) { graphics.fill(x1, y1, x2, y2, argb); }

    @Override
    public void fillGradient(int x1, int y1, int x2, int y2, int topArgb, int bottomArgb) {
        graphics.fillGradient(x1, y1, x2, y2, topArgb, bottomArgb);
    }

    @Override
    public void outline(int x, int y, int width, int height, int argb) {
        // The top and bottom rows span the full width, and the side columns skip the corners
        // already drawn, so no pixel is filled twice.
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    @Override public int textWidth(String text) { return font.width(text); }

    @Override public int textWidth(Component text) { return font.width(text); }

    @Override
    public void text(String text, int x, int y, int argb, boolean shadow) {
        graphics.drawString(font, text, x, y, argb, shadow);
    }

    @Override
    public void scrollingText(Component text, int x, int y, int maxWidth, int argb, boolean shadow) {
        // The number of pixels by which the text is wider than maxWidth; zero or less draws it
        // unclipped.
        int overflow = font.width(text) - maxWidth;
        if (overflow <= 0) {
            graphics.drawString(font, text, x, y, argb, shadow);
            return;
        }
        // The text slides to its end and back, taking half a second per overflowing pixel, at least 3 s.
        double period = Math.max(overflow * 0.5, 3.0) * 1000.0;
        // The phase runs from 0 to 1 over the period, taken from the wall clock, so texts with the
        // same period move in step.
        double phase = (System.currentTimeMillis() % (long) period) / period;
        // Cosine easing: the shift is 0 at phase 0, equals the overflow at phase 0.5 and returns
        // to 0 at 1. With 20 pixels of overflow, the period is 10 s and the text moves up to 20
        // pixels left and back.
        int shift = (int) Math.round(overflow * (0.5 - 0.5 * Math.cos(phase * Math.PI * 2)));
        // The clip leaves one pixel of margin above and below the line.
        clipped(x, y - 1, x + maxWidth, y + font.lineHeight + 1,
                () -> graphics.drawString(font, text, x - shift, y, argb, shadow));
    }

    @Override
    public void scrollingTextCentered(Component text, int centerX, int y, int maxWidth, int argb, boolean shadow) {
        // Centres on the visible width, so overflowing text starts at centerX - maxWidth / 2 and
        // scrolls within that box.
        int width = Math.min(font.width(text), maxWidth);
        scrollingText(text, centerX - width / 2, y, maxWidth, argb, shadow);
    }

    @Override
    public void clipped(int x1, int y1, int x2, int y2, Runnable draw) {
        // finally turns the scissor off even if the draw throws, so later drawing is not clipped.
        graphics.enableScissor(x1, y1, x2, y2);
        try {
            draw.run();
        } finally {
            graphics.disableScissor();
        }
    }

    @Override public void item(ItemStack stack, int x, int y) { item(stack, x, y, false); }

    @Override
    public void item(ItemStack stack, int x, int y, boolean decorations) {
        // A null or empty stack draws nothing.
        if (stack == null || stack.isEmpty()) return;
        graphics.renderItem(stack, x, y);
        if (decorations) graphics.renderItemDecorations(font, stack, x, y);
    }

    @Override
    public void texture(KineticTexture texture, int x, int y, int width, int height) {
        graphics.blit(location(texture), x, y, width, height);
    }

    @Override
    public void effectIcon(MobEffect effect, int x, int y, int size) {
        // A null effect, or one missing from the registry, draws nothing.
        Identifier id = effect == null ? null : BuiltInRegistries.MOB_EFFECT.getKey(effect);
        // The icon path keeps the effect's namespace: an id ns:speed gives
        // ns:textures/mob_effect/speed.png.
        if (id != null) graphics.blit(id.withPath("textures/mob_effect/" + id.getPath() + ".png"), x, y, size, size);
    }
}
