/*
 * Forwards a translation key and its format arguments unchanged to KineticI18n.translatable and
 * returns the Component it builds.
 */
package dev.dorbetro.kineticcore.internal.client.gui.text;

import dev.dorbetro.kineticcore.api.text.KineticI18n;

import net.minecraft.network.chat.Component;

/** The internal name for {@link KineticI18n#translatable}. */
public final class KineticText {
    private KineticText() {}

    public static Component translatable(String key, Object... args) {
        return KineticI18n.translatable(key, args);
    }
}
