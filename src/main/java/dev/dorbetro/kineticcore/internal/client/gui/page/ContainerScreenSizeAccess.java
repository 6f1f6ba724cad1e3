package dev.dorbetro.kineticcore.internal.client.gui.page;

/**
 * Mixin access to a container screen's frame size ({@code imageWidth}/{@code imageHeight}).
 */
public interface ContainerScreenSizeAccess {

    /**
     * The kineticcore$ prefix keeps these names from clashing with the screen's own members.
     */
    void kineticcore$setImageWidth(int width);

    void kineticcore$setImageHeight(int height);
}
