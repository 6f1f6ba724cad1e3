// Stand-in for Minecraft's AbstractButton: a widget pressed by a left click, Enter or Space.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 257 Enter, 32 Space, 335 keypad Enter.
        if (!isActive() || !isFocused() || (key != 257 && key != 32 && key != 335)) return false;
        // No click sound is played here, unlike Minecraft's AbstractButton.
        onPress();
        return true;
    }
}
