// Stand-in for Minecraft's Tag: the common type of NBT values, with an id byte, a deep copy and a binary payload.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public interface Tag {
    byte getId();

    Tag copy();

    /** Writes the payload only; the type byte is written by the container. */
    void write(DataOutput out) throws IOException;

    default Optional<String> asString() {
        return Optional.empty();
    }

    default Optional<Number> asNumber() {
        return Optional.empty();
    }
}
