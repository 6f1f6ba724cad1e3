/*
 * Sends one message of type T to a given server player.
 */
package dev.dorbetro.kineticcore.api.network;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface ClientboundSender<T> {
    void send(ServerPlayer player, T message);
}
