// Stand-in for Minecraft's ListTag: an ordered NBT list with typed readers and a deep copy.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return items.set(index, Objects.requireNonNull(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        items.add(index, Objects.requireNonNull(tag));
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : items) copy.items.add(tag.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = items.isEmpty() ? 0 : items.get(0).getId();
        // Mixed element types throw here, while the game's ListTag writes them by wrapping the
        // elements in compound tags.
        for (Tag tag : items) if (tag.getId() != type) throw new IOException("Mixed list element types");
        out.writeByte(type);
        out.writeInt(items.size());
        for (Tag tag : items) tag.write(out);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
