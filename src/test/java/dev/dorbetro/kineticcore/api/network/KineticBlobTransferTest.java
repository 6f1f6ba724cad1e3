/*
 * Checks KineticBlobTransfer: split cuts a byte array into parts of at most a given size, and an
 * Assembler, made with a byte cap and a timeout in milliseconds, collects parts by transfer id,
 * part index and part total. accept returns null until every part of a transfer is in and then
 * returns the joined bytes, after which the transfer is gone and progress reports 0. A transfer is
 * also dropped when it passes the cap, changes its total, is cancelled or expires.
 */
package dev.dorbetro.kineticcore.api.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class KineticBlobTransferTest {
    @Test
    void splitPartsReassembleInAnyOrder() {
        byte[] data = new byte[1_200_000];
        new Random(7).nextBytes(data);
        List<byte[]> parts = KineticBlobTransfer.split(data, KineticBlobTransfer.DEFAULT_PART_BYTES);
        // 1,200,000 bytes at 524,288 a part makes two full parts and 151,424 bytes left over.
        assertEquals(List.of(524_288, 524_288, 151_424), parts.stream().map(p -> p.length).toList());
        KineticBlobTransfer.Assembler assembler = new KineticBlobTransfer.Assembler(data.length, 60_000);
        // A part sent again replaces its first copy, bytes included.
        assertNull(assembler.accept(9, 2, 3, new byte[7]));
        assertNull(assembler.accept(9, 2, 3, parts.get(2)));
        // Both copies went to part 2 and count once, so progress is one of three.
        assertEquals(1 / 3f, assembler.progress(9));
        assertNull(assembler.accept(9, 0, 3, parts.get(0)));
        assertArrayEquals(data, assembler.accept(9, 1, 3, parts.get(1)));
        // A finished transfer is removed, so progress falls back to 0.
        assertEquals(0f, assembler.progress(9));
        // Empty data still splits into one part.
        assertEquals(1, KineticBlobTransfer.split(new byte[0], 4).size());
    }

    @Test
    void capChangedTotalCancelAndTimeoutDropTheTransfer() throws Exception {
        // A cap of 10 bytes and a timeout of 0.
        KineticBlobTransfer.Assembler assembler = new KineticBlobTransfer.Assembler(10, 0);
        assertNull(assembler.accept(1, 0, 2, new byte[6]));
        assertNull(assembler.accept(1, 1, 2, new byte[6]));
        // 6 + 6 is 12 bytes, over the cap of 10, so transfer 1 is dropped.
        assertEquals(0f, assembler.progress(1));
        assertNull(assembler.accept(2, 0, 2, new byte[1]));
        assertNull(assembler.accept(2, 1, 3, new byte[1]));
        // Part 1 claims a total of 3 where part 0 said 2, so transfer 2 is dropped.
        assertEquals(0f, assembler.progress(2));
        assertNull(assembler.accept(3, 0, 2, new byte[1]));
        assembler.cancel(3);
        assertEquals(0f, assembler.progress(3));
        assertNull(assembler.accept(4, 0, 2, new byte[1]));
        assertNull(assembler.accept(4, 2, 2, new byte[1]));
        // Index 2 does not exist in a transfer of two parts and is ignored, which leaves progress
        // at half.
        assertEquals(0.5f, assembler.progress(4));
        // Timeouts are raised to one second, so the part is still there just before it.
        Thread.sleep(1_100);
        // A one-part transfer completes at once; by now transfer 4 has waited past the raised
        // timeout and reports 0.
        assertNotNull(assembler.accept(5, 0, 1, new byte[1]));
        assertEquals(0f, assembler.progress(4));
    }

    @Test
    void aStalledTransferReportsNoProgressOnceItExpires() throws Exception {
        KineticBlobTransfer.Assembler assembler = new KineticBlobTransfer.Assembler(10, 1_000);
        assertNull(assembler.accept(1, 0, 2, new byte[1]));
        Thread.sleep(1_200);
        // More than a second has passed with no new parts, so the transfer reads as gone.
        assertEquals(0f, assembler.progress(1));
    }
}
