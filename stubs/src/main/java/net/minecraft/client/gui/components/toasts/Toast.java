// Stand-in for Minecraft's Toast: a notice in the corner of the screen; toasts with one token replace each other.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    Object NO_TOKEN = new Object();

    default Object getToken() { return NO_TOKEN; }
}
