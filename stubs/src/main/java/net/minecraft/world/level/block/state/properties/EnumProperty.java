// Stand-in for Minecraft's EnumProperty: an enum block state property; values are named in lower case.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Locale;

public final class EnumProperty<E extends Enum<E>> extends Property<E> {
    private EnumProperty(String name, E[] values) {
        super(name, Arrays.asList(values));
    }

    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> type) {
        return new EnumProperty<>(name, type.getEnumConstants());
    }

    @SafeVarargs
    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> type, E... values) {
        return new EnumProperty<>(name, values);
    }

    @Override
    public String getName(E value) {
        // The game names values by StringRepresentable.getSerializedName; this stub lowercases the
        // constant's name.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
