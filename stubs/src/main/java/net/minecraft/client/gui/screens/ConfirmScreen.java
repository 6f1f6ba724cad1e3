// Stand-in for Minecraft's ConfirmScreen: a question with a yes and a no button, each handing its answer back.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final Consumer<Boolean> callback;
    private final Component message;
    private final Component yes;
    private final Component no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    public Component getMessage() { return message; }

    @Override
    protected void init() {
        addRenderableWidget(button(width / 2 - 155, yes, true));
        addRenderableWidget(button(width / 2 + 5, no, false));
    }

    private AbstractButton button(int x, Component label, boolean answer) {
        return new AbstractButton(x, height / 6 + 96, 150, 20, label) {
            @Override
            public void onPress() { callback.accept(answer); }

            // Each button draws nothing here, where Minecraft's buttons draw their background and
            // label.
            @Override
            protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
        };
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == 256) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }
}
