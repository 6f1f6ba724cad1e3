// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer that payload codecs write to and read from.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[0];
    private int read;

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        int size = data.length;
        data = Arrays.copyOf(data, size + bytes.length);
        System.arraycopy(bytes, 0, data, size, bytes.length);
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        if (into.length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes");
        System.arraycopy(data, read, into, 0, into.length);
        read += into.length;
        return this;
    }

    public int readableBytes() {
        return data.length - read;
    }
}
