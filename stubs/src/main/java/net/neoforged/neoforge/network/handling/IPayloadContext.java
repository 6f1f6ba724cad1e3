// Stand-in for NeoForge's IPayloadContext: who received a payload and in which direction it came.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player for serverbound payloads, the local player for clientbound ones. */
    Player player();

    PacketFlow flow();
}
