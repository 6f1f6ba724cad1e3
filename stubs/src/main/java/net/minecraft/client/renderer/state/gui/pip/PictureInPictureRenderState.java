// Stand-in for Minecraft's PictureInPictureRenderState: a GUI element drawn by its own renderer into a texture.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    float scale();

    ScreenRectangle scissorArea();

    ScreenRectangle bounds();

    /** The element's rectangle, clipped to the scissor when one is set; null when nothing is left. */
    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissor) {
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissor == null ? area : scissor.intersection(area);
    }
}
