// Stand-in for Minecraft's GuiGraphicsExtractor: the GUI frame's 2-D pose, scissor stack and submitted state.
// Fills, text, items, sprites and entities draw nothing; the tooltip asked for the next frame is kept.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final GuiRenderState guiRenderState;
    private final ScissorStack scissorStack = new ScissorStack();
    private List<Component> tooltip;

    public GuiGraphicsExtractor(GuiRenderState guiRenderState) {
        this.guiRenderState = guiRenderState;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Starts no new layer here, unlike Minecraft, where draws after this call go above everything
     * submitted before it.
     */
    public void nextStratum() {}

    public void fill(int x1, int y1, int x2, int y2, int argb) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int topArgb, int bottomArgb) {}

    public void drawString(Font font, String text, int x, int y, int argb, boolean shadow) {}

    public void drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {}

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {}

    public void renderItem(ItemStack stack, int x, int y) {}

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void blit(Identifier texture, int x, int y, int width, int height) {}

    public void submitEntityRenderState(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                                        Quaternionf cameraAngle, int x0, int y0, int x1, int y1) {}

    /** Corners in the current pose; the rectangle is kept in screen space, cut to the enclosing one. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = (int) Math.floor(Math.min(a.x, b.x));
        int top = (int) Math.floor(Math.min(a.y, b.y));
        scissorStack.push(new ScreenRectangle(left, top, (int) Math.ceil(Math.max(a.x, b.x)) - left,
                (int) Math.ceil(Math.max(a.y, b.y)) - top));
    }

    /**
     * Popping with no rectangle pushed throws NoSuchElementException from the deque here, while
     * Minecraft's scissor stack throws IllegalStateException on underflow.
     */
    public void disableScissor() {
        scissorStack.pop();
    }

    /**
     * Font, x and y are ignored here and only a copy of the lines is kept, whereas Minecraft draws
     * the tooltip at that position when the frame ends.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }

    /** The tooltip the frame asked for, or null. */
    public List<Component> deferredTooltip() {
        return tooltip;
    }

    static final class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        void push(ScreenRectangle rect) {
            ScreenRectangle outer = stack.peekLast();
            ScreenRectangle cut = outer == null ? rect : rect.intersection(outer);
            stack.addLast(cut == null ? new ScreenRectangle(0, 0, 0, 0) : cut);
        }

        void pop() {
            stack.removeLast();
        }

        ScreenRectangle peek() {
            return stack.peekLast();
        }
    }
}
