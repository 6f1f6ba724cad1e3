/*
 * Sends item-creator requests from the client to the server and routes each server result back to
 * the callback stored for its request id. The server side builds the item through the service and
 * replies to the sending player on the same channel. Callbacks wait in a concurrent map until a
 * matching result arrives or the connection drops, at which point each still pending callback
 * receives a failure result. register must run before any request is sent.
 */
package dev.dorbetro.kineticcore.internal.itemcreator;

import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.network.ClientboundSender;
import dev.dorbetro.kineticcore.api.network.KineticNetwork;
import dev.dorbetro.kineticcore.api.network.NetworkChannel;
import dev.dorbetro.kineticcore.api.network.NetworkCodec;
import dev.dorbetro.kineticcore.api.network.NetworkVersionPolicy;
import dev.dorbetro.kineticcore.api.network.ServerboundSender;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.runtime.KineticRegistrationBatch;
import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class ItemCreatorNetwork {
    private static final NetworkChannel CHANNEL = KineticNetwork.channel(
            KineticResourceIds.of("kineticcore", "item_creator"), "3", NetworkVersionPolicy.EXACT);
    private static final KineticRegistrationBatch REGISTRATION = new KineticRegistrationBatch();
    /**
     * Starts at 0, so the first id is 1.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();
    /**
     * Request id to the callback awaiting its result; entries are removed on delivery, on a failed
     * send or on disconnect.
     */
    private static final ConcurrentHashMap<Integer, Consumer<KineticItemCreator.Result>> PENDING =
            new ConcurrentHashMap<>();
    /**
     * Both senders stay null until register has run.
     */
    private static ServerboundSender<ItemCreatorProtocol.Request> requests;
    private static ClientboundSender<KineticItemCreator.Result> results;

    private ItemCreatorNetwork() {
    }

    public static void register() {
        // The serverbound handler reads the results field when a request arrives, so the
        // clientbound registration must have stored its sender by then.
        REGISTRATION.run(
                () -> results = CHANNEL.registerClientboundLazy(
                        1, KineticItemCreator.Result.class, NetworkCodec.of((b, r) -> {
                    // Wire order is id, success flag, translation key of at most 256 chars; the
                    // reader below must read in the same order.
                    b.writeVarInt(r.requestId());
                    b.writeBoolean(r.success());
                    b.writeUtf(r.translationKey(), 256);
                }, b -> new KineticItemCreator.Result(b.readVarInt(), b.readBoolean(), b.readUtf(256))),
                        () -> ItemCreatorNetwork::receive),
                () -> requests = CHANNEL.registerServerbound(
                        0,
                        ItemCreatorProtocol.Request.class,
                        NetworkCodec.of(ItemCreatorProtocol::writeRequest, ItemCreatorProtocol::readRequest),
                        (request, context) -> results.send(context.sender(), ItemCreatorService.give(context.sender(), request))));
    }

    public static int requestEgg(
            SpawnEggTemplate template,
            Consumer<KineticItemCreator.Result> result) {
        int id = next();
        // Egg requests carry no potion kind and no loose effects; the four-argument constructor
        // takes the name from the template.
        return send(new ItemCreatorProtocol.Request(id, template, null, List.of()), result);
    }

    public static int requestPotion(
            KineticItemCreator.PotionKind kind, List<EffectSpec> effects,
            Consumer<KineticItemCreator.Result> result) {
        // Without a name argument the name is empty, which the service turns into the default
        // potion name.
        return requestPotion(kind, effects, "", result);
    }

    public static int requestPotion(
            KineticItemCreator.PotionKind kind, List<EffectSpec> effects, String name,
            Consumer<KineticItemCreator.Result> result) {
        int id = next();
        return send(new ItemCreatorProtocol.Request(id, null, kind, effects, name), result);
    }

    private static int next() {
        // Wraps from Integer.MAX_VALUE back to 1, never to 0 or a negative, since Request rejects
        // ids of 0 or less.
        return NEXT.updateAndGet(i -> i == Integer.MAX_VALUE ? 1 : i + 1);
    }

    private static int send(
            ItemCreatorProtocol.Request request,
            Consumer<KineticItemCreator.Result> result) {
        // Fails fast when register has not run.
        if (requests == null) {
            throw new IllegalStateException("Editor network is unavailable");
        }
        // The size check comes before the callback is stored, so an oversized request throws and
        // leaves no pending entry.
        ItemCreatorProtocol.validateRequestSize(request);
        // The callback is stored before sending so it is in place when the reply arrives; if the
        // send throws, the entry is removed and the exception rethrown.
        PENDING.put(request.requestId(), result);
        try { requests.send(request); } catch (RuntimeException e) {
            PENDING.remove(request.requestId()); throw e;
        }
        return request.requestId();
    }

    private static void receive(KineticItemCreator.Result result) {
        // Removing the entry means a second result with the same id finds nothing and is ignored.
        Consumer<KineticItemCreator.Result> callback = PENDING.remove(result.requestId());
        if (callback != null) {
            callback.accept(result);
        }
    }

    public static void disconnected() {
        PENDING.forEach((id, callback) -> {
            // The two-argument remove succeeds only while the id still maps to this callback, so a
            // result already delivered by receive is not followed by a disconnect failure.
            if (PENDING.remove(id, callback)) try {
                callback.accept(new KineticItemCreator.Result(
                        id, false, "gui.kineticcore.item_creator.disconnected"));
            } catch (RuntimeException error) {
                // A failing callback is logged so the remaining callbacks are still notified.
                KineticRuntime.logger().warn("Item creator disconnect callback failed", error);
            }
        });
    }
}
