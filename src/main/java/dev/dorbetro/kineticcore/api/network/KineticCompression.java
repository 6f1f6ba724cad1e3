/*
 * Compresses and inflates byte arrays with java.util.zip's deflate, capping only the raw size:
 * compress refuses larger input, and decompress stops before its output passes the cap.
 */
package dev.dorbetro.kineticcore.api.network;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Deflate helpers with a byte cap, so a small payload cannot inflate into an unbounded buffer. */
public final class KineticCompression {
    private KineticCompression() {}

    public static byte[] compressBytes(byte[] raw, int maxBytes) {
        // Checked before any work is done; the compressed output has no cap.
        if (raw.length > maxBytes) throw new IllegalArgumentException("Input too large: " + raw.length);
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, raw.length / 4));
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
            return out.toByteArray();
        } finally {
            // end frees the native zlib memory, so it runs even when compression fails.
            deflater.end();
        }
    }

    /** Malformed, truncated or over-cap input gives IllegalArgumentException. */
    public static byte[] decompressBytes(byte[] data, int maxBytes) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // No output while the inflater wants more input means the stream ended early; a
                // stream that asks for a preset dictionary is refused the same way.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new IllegalArgumentException("Truncated compressed data");
                // Tested before writing, so the buffer never holds more than maxBytes.
                if (out.size() + n > maxBytes) throw new IllegalArgumentException("Decompressed data exceeds " + maxBytes + " bytes");
                out.write(buffer, 0, n);
            }
            // Bytes left over after the stream's end are refused as well.
            if (inflater.getRemaining() > 0) throw new IllegalArgumentException("Trailing bytes after compressed data");
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("Malformed compressed data", e);
        } finally {
            inflater.end();
        }
    }
}
