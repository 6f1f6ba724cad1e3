/*
 * Checks the byte-level encoding behind NetworkBuffer and NetworkBuffers: var-ints,
 * length-prefixed strings with a character cap, enums, item-creator requests, and a channel that
 * drops a packet it cannot decode. NetworkBuffers.encode produces the bytes, and the static read
 * helpers wrap them for decoding, so most assertions pair a write with a read.
 */
package dev.dorbetro.kineticcore.api.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.internal.itemcreator.ItemCreatorProtocol;
import dev.dorbetro.kineticcore.internal.itemcreator.ItemCreatorProtocol.Request;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class NetworkBufferTest {
    static NetworkBuffer read(byte[] bytes) {
        return new NetworkBuffer(bytes);
    }

    /**
     * Builds the buffer from ints so a test can write values such as 0x80 without casts; each
     * value is narrowed by (byte), which keeps only its low eight bits.
     */
    static NetworkBuffer read(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return read(bytes);
    }

    @Test
    void varIntsTakeSevenBitsAByteAndAtMostFive() {
        // 300 is binary 1_0010_1100: the low seven bits 0x2C go first with the continuation bit
        // set, giving 0xAC, and the remaining 2 follows.
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x02}, NetworkBuffers.encode(b -> b.writeVarInt(300)));
        // A negative value is encoded as its 32-bit pattern, so -1 fills four bytes of seven ones
        // each and a fifth byte carries the last four bits, 0x0F.
        byte[] minusOne = NetworkBuffers.encode(b -> b.writeVarInt(-1));
        assertArrayEquals(new byte[]{-1, -1, -1, -1, 0x0F}, minusOne);
        assertEquals(-1, read(minusOne).readVarInt());
        assertEquals(Integer.MIN_VALUE, read(NetworkBuffers.encode(b -> b.writeVarInt(Integer.MIN_VALUE))).readVarInt());
        // Six bytes with continuation bits go past the five-byte limit, and a lone 0x80 announces
        // a next byte that is not there; both must throw instead of returning a value.
        assertThrows(IllegalArgumentException.class, () -> read(-1, -1, -1, -1, -1, 0x01).readVarInt());
        assertThrows(IllegalArgumentException.class, () -> read(0x80).readVarInt());
    }

    @Test
    void stringsAreCappedInCharsBothWays() {
        // Each é is two UTF-8 bytes, so 256 of them make 512 bytes yet still pass a cap of 256,
        // which shows that the cap counts characters.
        String accents = "é".repeat(256);
        assertEquals(accents, read(NetworkBuffers.encode(b -> b.writeUtf(accents, 256))).readUtf(256));
        assertThrows(IllegalArgumentException.class, () -> NetworkBuffers.encode(b -> b.writeUtf(accents + "e", 256)));
        // The write uses a cap of 256, so it succeeds; the read with a cap of 128 must then reject
        // the 129 characters.
        byte[] long_ = NetworkBuffers.encode(b -> b.writeUtf("x".repeat(129), 256));
        assertThrows(IllegalArgumentException.class, () -> read(long_).readUtf(128));
        // A length prefix past the cap or past the data fails before anything is read.
        assertThrows(IllegalArgumentException.class, () -> read(NetworkBuffers.encode(b -> b.writeVarInt(385))).readUtf(128));
        // The prefix promises five bytes but only one follows.
        assertThrows(IllegalArgumentException.class, () -> read(5, 'a').readUtf(128));
        // Enums travel as their ordinal: 2 decodes to LINGERING, and 3 lies past the last
        // constant.
        assertThrows(IllegalArgumentException.class, () -> read(3).readEnum(KineticItemCreator.PotionKind.class));
        assertEquals(KineticItemCreator.PotionKind.LINGERING, read(2).readEnum(KineticItemCreator.PotionKind.class));
    }

    @Test
    void requestsRoundTripThroughTheWireFormat() {
        // Edge values probe the field widths: an amplifier of 255, a duration of -1, a negative
        // attribute amount and an id of Integer.MAX_VALUE.
        List<EffectSpec> effects = List.of(new EffectSpec("minecraft:speed", 255, -1, true, false),
                new EffectSpec("minecraft:strength", 0, 12345678, false, true));
        // The two requests fill opposite fields: the potion has no template, and the egg has no
        // potion kind and an empty effect list, so null and empty values are checked both ways.
        Request potion = new Request(Integer.MAX_VALUE, null, KineticItemCreator.PotionKind.SPLASH, effects, "Brew");
        Request egg = new Request(7, new SpawnEggTemplate("minecraft:zombie",
                List.of(new AttributeSpec("minecraft:max_health", -2.5, AttributeSpec.Operation.SET)),
                effects, "Bob", List.of(new EquipmentSpec(EquipmentSpec.Slot.FEET, "minecraft:stone{a:1b}"))), null, List.of());
        for (Request request : List.of(potion, egg)) {
            byte[] bytes = NetworkBuffers.encode(b -> ItemCreatorProtocol.writeRequest(b, request));
            assertEquals(request, ItemCreatorProtocol.readRequest(read(bytes)));
        }
    }

    @Test
    void unreadablePacketIsDroppedAndTheNextStillArrives(@TempDir Path config) {
        Launcher game = Launcher.boot(config);
        NetworkChannel channel = KineticNetwork.channel(Identifier.fromNamespaceAndPath("kineticcore", "test_drop"), "1", NetworkVersionPolicy.EXACT);
        List<String> got = new ArrayList<>();
        List<ServerPlayer> senders = new ArrayList<>();
        // The codec writes with a cap of 8 but reads with a cap of 4, so "too long" (8 characters)
        // encodes without error and fails only on the receiving side.
        ServerboundSender<String> sender = channel.registerServerbound(0, String.class, NetworkCodec.of((b, s) -> b.writeUtf(s, 8), b -> b.readUtf(4)),
                (message, context) -> { got.add(message); senders.add(context.sender()); });
        // Registers the channel's payloads before anything is sent.
        channel.register(new RegisterPayloadHandlersEvent());
        sender.send("too long");
        sender.send("ok");
        // One tick delivers the queued messages; only the decodable one reaches the handler, and
        // its context names the launcher's player as the sender.
        game.tick();
        assertEquals(List.of("ok"), got);
        assertEquals(List.of(game.player), senders);
    }
}
