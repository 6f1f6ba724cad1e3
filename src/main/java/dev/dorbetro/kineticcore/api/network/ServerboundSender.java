/*
 * Client-side send callback that registerServerbound hands out per message type.
 */
package dev.dorbetro.kineticcore.api.network;

/** Sends from the client to the server; throws when there is no connection to send on. */
@FunctionalInterface
public interface ServerboundSender<T> {
    void send(T message);
}
