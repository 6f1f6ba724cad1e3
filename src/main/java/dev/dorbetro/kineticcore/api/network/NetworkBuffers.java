/*
 * Builds a byte array from a writer callback, so callers in other packages never handle
 * NetworkBuffer's package-private constructor or its copy step.
 */
package dev.dorbetro.kineticcore.api.network;

import java.util.function.Consumer;

public final class NetworkBuffers {
    private NetworkBuffers() {
    }

    /** Runs the writer on a fresh buffer and returns exactly the bytes it wrote. */
    public static byte[] encode(Consumer<NetworkBuffer> writer) {
        NetworkBuffer buffer = new NetworkBuffer();
        writer.accept(buffer);
        return buffer.toByteArray();
    }
}
