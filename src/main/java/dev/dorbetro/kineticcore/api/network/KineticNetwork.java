/*
 * Keeps one NetworkChannel per identifier in a concurrent map, and registers all of them with the
 * host when the payload registration event fires. Channels may be created from any thread before
 * that event. A channel created after the event is not registered by that call.
 */
package dev.dorbetro.kineticcore.api.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class KineticNetwork {
    private static final Map<Identifier, NetworkChannel> CHANNELS = new ConcurrentHashMap<>();

    private KineticNetwork() {
    }

    /**
     * One channel per id. Channels are often built in static initializers before the host's
     * payload registration, so they only take effect when register runs.
     */
    public static NetworkChannel channel(Identifier id, String version, NetworkVersionPolicy policy) {
        // A second call with the same id returns the first channel unchanged, so its version
        // string wins.
        return CHANNELS.computeIfAbsent(id, key -> new NetworkChannel(key, version));
    }

    /** The start adds this to the mod bus. */
    public static void register(RegisterPayloadHandlersEvent event) {
        CHANNELS.values().forEach(channel -> channel.register(event));
    }
}
