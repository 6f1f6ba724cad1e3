/*
 * Implemented by widgets whose tooltip depends on where the pointer is inside them.
 */
package dev.dorbetro.kineticcore.internal.client.gui.page;

import net.minecraft.network.chat.Component;

/** A widget's tooltip at a point inside it, or null for none. */
public interface WidgetTooltip {
    Component tooltipAt(double mouseX, double mouseY);
}
