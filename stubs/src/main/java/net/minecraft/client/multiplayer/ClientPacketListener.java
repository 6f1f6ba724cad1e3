// Stand-in for Minecraft's ClientPacketListener: the client's side of its connection. Commands go to the client's own
// dispatcher first, as NeoForge arranges; the rest are sent to the server, which here only records them.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.client.ClientCommandHandler;

public class ClientPacketListener {
    public final List<String> sentCommands = new ArrayList<>();

    public void sendCommand(String command) {
        if (!ClientCommandHandler.runCommand(command)) {
            sentCommands.add(command);
        }
    }
}
