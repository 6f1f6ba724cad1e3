// Stand-in for Minecraft's byte/int/long array NBT tags: one record keyed by type id (7, 11 or 12).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record ArrayTag(byte id, long[] values) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return new ArrayTag(id, values.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) {
            if (id == 7) out.writeByte((int) v);
            else if (id == 11) out.writeInt((int) v);
            else out.writeLong(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayTag a && a.id == id && Arrays.equals(a.values, values);
    }

    @Override
    public int hashCode() {
        return id * 31 + Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // This prints a plain list such as [1, 2], without the B;, I; or L; prefix of Minecraft's
        // SNBT, so TagParser reads the text back as a ListTag.
        return Arrays.toString(values);
    }
}
