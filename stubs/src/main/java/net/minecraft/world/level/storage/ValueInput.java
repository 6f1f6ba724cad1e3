// Stand-in for Minecraft's ValueInput: where an object reads its saved fields back.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public interface ValueInput {
    HolderLookup.Provider lookup();

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    /** A copy of the tag stored under the key, as the game reads values through their codecs. */
    Optional<Tag> read(String key);

    Optional<ValueInput> child(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);
}
