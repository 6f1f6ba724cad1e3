// Stand-in for Minecraft's DataComponentPatch: the components a stack sets over its item's defaults.
package net.minecraft.core.component;

import java.util.Map;

public final class DataComponentPatch {
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentPatch(Map<DataComponentType<?>, Object> values) {
        // Holds only set values; the game's patch also records removed components.
        this.values = Map.copyOf(values);
    }

    public Map<DataComponentType<?>, Object> values() {
        return values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
