// Stand-in for Minecraft's ValueOutput: where an object writes its saved fields.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.Tag;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    /** Stores a copy of a whole tag, as the game stores values through their codecs. */
    void store(String key, Tag value);

    /** A nested object under the key. */
    ValueOutput child(String key);

    /** A list of nested objects under the key. */
    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
