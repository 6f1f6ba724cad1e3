/*
 * Splits a byte array into fixed-size parts and joins such parts, arriving in any order, back into
 * one array. split runs on the sending side. On the receiving side, an Assembler keeps one pending
 * record per transfer id, fills its slots as accept calls arrive, and returns the joined bytes
 * only once every slot holds a part. accept and progress first drop records that have been idle
 * longer than the timeout. A transfer is discarded when a part disagrees on its total or its bytes
 * pass the cap.
 */
package dev.dorbetro.kineticcore.api.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class KineticBlobTransfer {
    public static final int DEFAULT_PART_BYTES = 512 * 1024;
    private KineticBlobTransfer() {}

    public static List<byte[]> split(byte[] data, int partBytes) {
        Objects.requireNonNull(data, "data");
        if (partBytes < 1) throw new IllegalArgumentException("partBytes must be positive");
        // Capacity is the ceiling of length / partBytes, at least 1; e.g. 1,200 bytes at 512 per
        // part gives 3 parts of 512, 512 and 176 bytes.
        List<byte[]> parts = new ArrayList<>(Math.max(1, (data.length + partBytes - 1) / partBytes));
        // Empty input still yields one empty part, so the receiver gets a transfer with total 1
        // that it can complete.
        if (data.length == 0) parts.add(new byte[0]);
        for (int offset = 0; offset < data.length; offset += partBytes) {
            int size = Math.min(partBytes, data.length - offset);
            byte[] part = new byte[size];
            System.arraycopy(data, offset, part, 0, size);
            parts.add(part);
        }
        return parts;
    }

    public static final class Assembler {
        private final int maxTotalBytes;
        private final long timeoutMillis;
        private final Map<Long, Pending> pending = new HashMap<>();

        public Assembler(int maxTotalBytes, long timeoutMillis) {
            if (maxTotalBytes < 1) throw new IllegalArgumentException("maxTotalBytes must be positive");
            this.maxTotalBytes = maxTotalBytes;
            // Timeouts below one second are raised to 1,000 ms.
            this.timeoutMillis = Math.max(1_000L, timeoutMillis);
        }

        public synchronized byte[] accept(long id, int index, int total, byte[] part) {
            expire();
            if (part == null || total < 1 || total > 65_536 || index < 0 || index >= total) return null;
            // The first part seen for an id fixes its total, and the slot array is sized from it.
            Pending transfer = pending.computeIfAbsent(id, ignored -> new Pending(total));
            // A later part naming a different total discards the whole transfer rather than mixing
            // two layouts.
            if (transfer.parts.length != total) {
                pending.remove(id);
                return null;
            }
            // A repeated index is counted only once toward received; its bytes replace the first copy's.
            if (transfer.parts[index] == null) {
                transfer.received++;
            } else {
                transfer.bytes -= transfer.parts[index].length;
            }
            transfer.bytes += part.length;
            transfer.parts[index] = part;
            transfer.touched = System.currentTimeMillis();
            // The cap is checked after every part, so an oversized transfer is dropped, and later
            // parts for the same id start a fresh record.
            if (transfer.bytes > maxTotalBytes) {
                pending.remove(id);
                return null;
            }
            if (transfer.received < total) return null;
            pending.remove(id);
            // Every slot is filled here, so the parts are joined in index order; bytes cannot
            // exceed maxTotalBytes at this point, so the cast fits.
            byte[] whole = new byte[(int) transfer.bytes];
            int at = 0;
            for (byte[] piece : transfer.parts) {
                System.arraycopy(piece, 0, whole, at, piece.length);
                at += piece.length;
            }
            return whole;
        }

        public synchronized float progress(long id) {
            expire();
            Pending transfer = pending.get(id);
            // Fraction of slots filled, e.g. 3 of 4 gives 0.75; unknown or expired ids report 0.
            return transfer == null ? 0f : transfer.received / (float) transfer.parts.length;
        }

        public synchronized void cancel(long id) {
            pending.remove(id);
        }

        /**
         * Removes records whose last part arrived more than timeoutMillis ago; it is only called
         * from synchronized methods, which hold the Assembler lock.
         */
        private void expire() {
            long now = System.currentTimeMillis();
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                if (now - it.next().touched > timeoutMillis) it.remove();
            }
        }

        private static final class Pending {
            final byte[][] parts;
            int received;
            long bytes;
            /**
             * touched starts at creation and is refreshed by each accepted part; received counts
             * distinct filled slots and bytes holds their summed lengths.
             */
            long touched = System.currentTimeMillis();
            Pending(int total) { this.parts = new byte[total][]; }
        }
    }
}
