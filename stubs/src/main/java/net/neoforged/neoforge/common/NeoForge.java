// Stand-in for NeoForge's NeoForge class: holds the game event bus, built with the real net.neoforged:bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /** Mod-bus events are refused here, as the real bus refuses them; each listener is recorded for the launcher. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type + " is a mod bus event");
        }
        standin.Launcher.LISTENERS.add("game bus: " + type.getName());
    }).build();

    private NeoForge() {
    }
}
