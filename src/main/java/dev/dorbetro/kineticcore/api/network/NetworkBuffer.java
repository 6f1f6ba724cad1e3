/*
 * Encodes and decodes packet bodies in a byte array. Writes append at size and grow the array as
 * needed. Reads advance a separate cursor that stops at size. An instance is either filled by
 * writes and then copied out with toByteArray, or wraps received bytes and is read in order.
 * Readers must take fields in the order they were written, since nothing in the bytes marks their
 * types.
 */
package dev.dorbetro.kineticcore.api.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer with the network encodings the mod uses. Reads past the end or past a
 * limit throw IllegalArgumentException, so a channel can drop a malformed packet.
 */
public final class NetworkBuffer {
    private byte[] data;
    private int size;
    /**
     * Read cursor, never past size; writes never move it.
     */
    private int read;

    NetworkBuffer() {
        data = new byte[64];
    }

    /**
     * Wraps the received array as it is, with every byte readable.
     */
    NetworkBuffer(byte[] bytes) {
        data = bytes;
        size = bytes.length;
    }

    byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }

    private void writeByte(int value) {
        // Doubles the capacity when full. From the 64-byte start, the 65th byte grows the array to
        // 128.
        if (size == data.length) data = Arrays.copyOf(data, size * 2);
        data[size++] = (byte) value;
    }

    private int readByte() {
        if (read >= size) throw new IllegalArgumentException("End of packet");
        // Returns the signed byte; callers mask it with 0x7F, 0x80 or 0xFF as they need.
        return data[read++];
    }

    /** Seven bits a byte, low bits first; a negative value takes 5 bytes. */
    public void writeVarInt(int value) {
        // Example: 300 is written as 0xAC then 0x02. The unsigned shift makes a negative value end
        // after five groups instead of looping forever.
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        // Accepts at most five bytes, each adding the next 7 bits. Reading 0xAC 0x02 gives 44 | 2
        // << 7 = 300.
        for (int shift = 0; shift < 35; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void writeInt(int value) {
        // Big-endian: the highest byte comes first.
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
    }

    public int readInt() {
        int value = 0;
        // Masking with 0xFF stops a negative byte from filling the upper bits with ones.
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToRawLongBits(value);
        writeInt((int) (bits >>> 32));
        writeInt((int) bits);
    }

    public double readDouble() {
        // The high word is read first. The mask keeps the sign of the low word from spreading into
        // the high 32 bits.
        return Double.longBitsToDouble((long) readInt() << 32 | readInt() & 0xFFFFFFFFL);
    }

    /** A VarInt byte length, then UTF-8; maxLength counts chars, and a char takes at most 3 bytes. */
    public void writeUtf(String value, int maxLength) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Both the char count and the byte count are checked, matching the limits readUtf enforces
        // on the other side.
        if (value.length() > maxLength || bytes.length > maxLength * 3)
            throw new IllegalArgumentException("String longer than " + maxLength);
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // The byte length is checked before anything is read, so a huge prefix allocates nothing.
        if (length < 0 || length > maxLength * 3 || length > size - read)
            throw new IllegalArgumentException("Bad string length " + length);
        String value = new String(data, read, length, StandardCharsets.UTF_8);
        read += length;
        // The char count is checked after decoding, because the byte bound alone lets up to three
        // times maxLength chars through when all of them are ASCII.
        if (value.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return value;
    }

    public void writeEnum(Enum<?> value) {
        // Only the ordinal is sent, so both sides need the same constants in the same order.
        writeVarInt(value.ordinal());
    }

    public <E extends Enum<E>> E readEnum(Class<E> type) {
        E[] values = type.getEnumConstants();
        int ordinal = readVarInt();
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalArgumentException("Bad " + type.getSimpleName() + " " + ordinal);
        return values[ordinal];
    }
}
