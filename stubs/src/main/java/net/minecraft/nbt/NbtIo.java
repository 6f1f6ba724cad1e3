// Stand-in for Minecraft's NbtIo: the binary NBT form of a root compound (type byte, empty name, payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;
    /**
     * Array and list lengths are capped at 16,777,216 entries, whereas Minecraft charges the bytes
     * it reads against an NbtAccounter quota.
     */
    private static final int MAX_LENGTH = 1 << 24;

    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) readPayload(in, (byte) 10, 0);
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 1: return new NumericTag(type, in.readByte());
            case 2: return new NumericTag(type, in.readShort());
            case 3: return new NumericTag(type, in.readInt());
            case 4: return new NumericTag(type, in.readLong());
            case 5: return new NumericTag(type, in.readFloat());
            case 6: return new NumericTag(type, in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 7: case 11: case 12: {
                long[] values = new long[length(in)];
                for (int i = 0; i < values.length; i++) values[i] = type == 7 ? in.readByte() : type == 11 ? in.readInt() : in.readLong();
                return new ArrayTag(type, values);
            }
            case 9: {
                byte element = in.readByte();
                int size = length(in);
                ListTag list = new ListTag();
                if (element == 0 && size > 0) throw new IOException("List of end tags");
                for (int i = 0; i < size; i++) list.add(readPayload(in, element, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, readPayload(in, t, depth + 1));
                }
                return tag;
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > MAX_LENGTH) throw new IOException("Bad NBT length " + length);
        return length;
    }
}
