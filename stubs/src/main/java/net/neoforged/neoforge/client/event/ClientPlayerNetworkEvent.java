// Stand-in for NeoForge's ClientPlayerNetworkEvent: posted on the game bus when the client joins or leaves a world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client is leaving the world or server it played on. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
