/*
 * Wraps the game's translatable text and its translation key lookup.
 */
package dev.dorbetro.kineticcore.api.text;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Text from the language files. */
public final class KineticI18n {
    private KineticI18n() {}

    public static MutableComponent translatable(String key, Object... args) {
        return Component.translatable(key, args);
    }

    public static boolean hasTranslation(String key) {
        // Checks only the language table currently loaded in this process.
        return Language.getInstance().has(key);
    }
}
