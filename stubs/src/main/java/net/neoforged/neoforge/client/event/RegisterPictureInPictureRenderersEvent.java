// Stand-in for NeoForge's picture-in-picture renderer registration: posted on each mod bus when the client builds its
// GUI renderer; every factory registered here makes one renderer over the GUI's buffer source.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterPictureInPictureRenderersEvent extends Event implements IModBusEvent {
    private final List<Function<MultiBufferSource.BufferSource, PictureInPictureRenderer<?>>> factories = new ArrayList<>();

    public void register(Function<MultiBufferSource.BufferSource, PictureInPictureRenderer<?>> factory) {
        factories.add(factory);
    }

    public List<Function<MultiBufferSource.BufferSource, PictureInPictureRenderer<?>>> factories() {
        return List.copyOf(factories);
    }
}
