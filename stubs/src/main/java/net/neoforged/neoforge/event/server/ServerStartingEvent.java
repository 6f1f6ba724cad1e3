// Stand-in for NeoForge's ServerStartingEvent: posted on the game bus when the server has its levels, before players join.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Drops server; NeoForge's event returns it from getServer.
     */
    public ServerStartingEvent(MinecraftServer server) {
    }
}
