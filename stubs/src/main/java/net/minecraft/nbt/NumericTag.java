// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double): one record keyed by type id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record NumericTag(byte id, Number value) implements Tag {
    public static final byte BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6;

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public Optional<Number> asNumber() {
        return Optional.of(value);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Nothing checks id or value: ids outside 1 to 5 write a double, and an INT holding 3.7
        // writes 3.
        switch (id) {
            case BYTE -> out.writeByte(value.byteValue());
            case SHORT -> out.writeShort(value.shortValue());
            case INT -> out.writeInt(value.intValue());
            case LONG -> out.writeLong(value.longValue());
            case FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String toString() {
        return value + (id == BYTE ? "b" : id == SHORT ? "s" : id == LONG ? "L" : id == FLOAT ? "f" : id == DOUBLE ? "d" : "");
    }
}
