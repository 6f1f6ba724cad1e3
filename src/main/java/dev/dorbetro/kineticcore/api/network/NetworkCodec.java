/*
 * Pairs the write and read functions of one message type. The reader must consume fields in the
 * same order the writer produced them.
 */
package dev.dorbetro.kineticcore.api.network;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Writes and reads one message body; a reader that throws makes its channel drop the packet. */
public record NetworkCodec<T>(BiConsumer<NetworkBuffer, T> writer, Function<NetworkBuffer, T> reader) {
    public static <T> NetworkCodec<T> of(BiConsumer<NetworkBuffer, T> writer, Function<NetworkBuffer, T> reader) {
        return new NetworkCodec<>(writer, reader);
    }
}
