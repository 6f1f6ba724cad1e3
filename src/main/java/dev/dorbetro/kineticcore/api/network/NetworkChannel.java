/*
 * Multiplexes many message types over one host payload type. Each message class is registered
 * under a small integer id, with a codec and a handler for one direction, and that id is written
 * in front of the body. On send, write looks up the entry by id and encodes through NetworkBuffer.
 * On receipt, read decodes the id and body and turns any failure into an empty packet. The
 * registered handler gets only non-empty packets. Both sides must register the same ids with
 * matching codecs, since nothing else in the bytes identifies a message.
 */
package dev.dorbetro.kineticcore.api.network;

import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * One host payload type that carries a VarInt message id and that message's body. The host runs
 * payload handlers on the receiving side's main thread.
 */
public final class NetworkChannel {
    /**
     * Given to server handlers; sender is the player whose connection delivered the packet.
     */
    public record Context(ServerPlayer sender) {
    }

    @FunctionalInterface
    public interface ServerHandler<T> {
        void handle(T message, Context context);
    }

    /** A null message marks a packet whose body could not be read. */
    record Packet(NetworkChannel channel, int id, Object message) implements CustomPacketPayload {
        @Override
        public Type<Packet> type() {
            return channel.type;
        }
    }

    /**
     * Holds a handler for only one direction; the other handler is null, and handle uses that to
     * pick the side.
     */
    private record Entry<T>(Class<T> type, NetworkCodec<T> codec, ServerHandler<T> server,
                            Supplier<? extends Consumer<T>> client) {
        void handle(Object message, IPayloadContext context) {
            // A packet sent the wrong way has no handler on this side and is ignored.
            if (server != null && context.flow() == PacketFlow.SERVERBOUND) {
                // On the server the context player is a ServerPlayer, so the cast holds for
                // serverbound packets.
                server.handle(type.cast(message), new Context((ServerPlayer) context.player()));
            } else if (client != null && context.flow() == PacketFlow.CLIENTBOUND) {
                // Resolved only here, so a dedicated server never loads the client handler.
                client.get().accept(type.cast(message));
            }
        }
    }

    private final CustomPacketPayload.Type<Packet> type;
    private final String version;
    /**
     * Maps message id to entry. It is looked up on every encode, decode and handle rather than
     * copied at registration.
     */
    private final Map<Integer, Entry<?>> entries = new ConcurrentHashMap<>();

    NetworkChannel(Identifier id, String version) {
        this.type = new CustomPacketPayload.Type<>(id);
        this.version = version;
    }

    public <T> ClientboundSender<T> registerClientboundLazy(
            int id, Class<T> type, NetworkCodec<T> codec, Supplier<? extends Consumer<T>> handler) {
        add(id, new Entry<>(type, codec, null, handler));
        // The returned sender encodes nothing itself; the body is written only when the host
        // serializes the Packet through write.
        return (player, message) -> PacketDistributor.sendToPlayer(player, new Packet(this, id, message));
    }

    public <T> ServerboundSender<T> registerServerbound(int id, Class<T> type, NetworkCodec<T> codec, ServerHandler<T> handler) {
        add(id, new Entry<>(type, codec, handler, null));
        return message -> PacketDistributor.sendToServer(new Packet(this, id, message));
    }

    private void add(int id, Entry<?> entry) {
        // Ids are unique per channel; a duplicate throws instead of replacing the first
        // registration.
        if (entries.putIfAbsent(id, entry) != null) throw new IllegalArgumentException("Duplicate message id " + id + " on " + type.id());
    }

    void register(RegisterPayloadHandlersEvent event) {
        // One payload type serves both directions, and the registrar's version string is what the
        // two sides compare.
        event.registrar(version).playBidirectional(type, StreamCodec.of(this::write, this::read), (packet, context) -> {
            // Packets that failed to decode carry a null message and are skipped here, so their -1
            // id never reaches entries.get.
            if (packet.message() != null) entries.get(packet.id()).handle(packet.message(), context);
        });
    }

    @SuppressWarnings("unchecked")
    private void write(FriendlyByteBuf buffer, Packet packet) {
        Entry<Object> entry = (Entry<Object>) entries.get(packet.id());
        // The id and body are encoded into a separate buffer first, then copied into the host
        // buffer in one piece.
        buffer.writeBytes(NetworkBuffers.encode(b -> {
            b.writeVarInt(packet.id());
            entry.codec().writer().accept(b, entry.type().cast(packet.message()));
        }));
    }

    private Packet read(FriendlyByteBuf buffer) {
        // Takes every remaining byte, since the payload holds exactly one id and its body.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        try {
            NetworkBuffer b = new NetworkBuffer(bytes);
            int id = b.readVarInt();
            Entry<?> entry = entries.get(id);
            if (entry == null) throw new IllegalArgumentException("Unknown message id " + id);
            return new Packet(this, id, entry.codec().reader().apply(b));
        } catch (RuntimeException error) {
            // Bad data from the other side is dropped, not allowed to crash the receiver.
            KineticRuntime.logger().warn("Dropped a malformed packet on {}", type.id(), error);
            // The -1 id with a null message marks the packet so that the handler in register drops
            // it.
            return new Packet(this, -1, null);
        }
    }
}
