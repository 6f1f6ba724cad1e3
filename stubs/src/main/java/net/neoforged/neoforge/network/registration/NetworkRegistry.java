// Stand-in for NeoForge's network registry and the in-process connection between the stand-in client and
// integrated server: a sent payload is encoded at once and decoded and handled on the receiving side's next tick.
package net.neoforged.neoforge.network.registration;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(
            String version, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
    }

    private static final Map<Identifier, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();
    private static final Queue<Runnable> TO_SERVER = new ConcurrentLinkedQueue<>();
    private static final Queue<Runnable> TO_CLIENT = new ConcurrentLinkedQueue<>();
    private static volatile ServerPlayer serverPlayer;
    private static volatile Player clientPlayer;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type, String version, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The version is kept only for channels() and is never compared with the other side,
        // whereas NeoForge checks it when a connection is negotiated.
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(version, codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    /** Each registered payload type with its version, for the launcher's printout. */
    public static List<String> channels() {
        return PAYLOADS.entrySet().stream().map(e -> e.getKey() + " version " + e.getValue().version()).sorted().toList();
    }

    /** The launcher calls these when the stand-in client joins and leaves; leaving drops what is still queued. */
    public static void connect(ServerPlayer server, Player client) {
        serverPlayer = server;
        clientPlayer = client;
    }

    public static void disconnect() {
        serverPlayer = null;
        clientPlayer = null;
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(CustomPacketPayload payload, PacketFlow flow, ServerPlayer target) {
        ServerPlayer server = serverPlayer;
        if (server == null) throw new IllegalStateException("Not connected");
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        // A player without a stand-in client connection receives nothing.
        if (flow == PacketFlow.CLIENTBOUND && target != server) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        (flow == PacketFlow.SERVERBOUND ? TO_SERVER : TO_CLIENT).add(() -> registration.handler().handle(
                registration.codec().decode(buffer),
                new Context(flow == PacketFlow.SERVERBOUND ? server : clientPlayer, flow)));
    }

    /** Called from the server's and the client's tick: handles what arrived since the last tick. */
    public static void tickServer() {
        drain(TO_SERVER);
    }

    public static void tickClient() {
        drain(TO_CLIENT);
    }

    private static void drain(Queue<Runnable> queue) {
        for (int n = queue.size(); n > 0; n--) {
            Runnable packet = queue.poll();
            if (packet != null) packet.run();
        }
    }
}
