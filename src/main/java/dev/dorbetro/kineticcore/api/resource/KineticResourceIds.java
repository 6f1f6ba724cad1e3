/*
 * Thin front for making identifiers. of keeps the game's validation and lets its failures through.
 * tryParse turns every failure into null.
 */
package dev.dorbetro.kineticcore.api.resource;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/** Builds and parses resource ids without the game's exceptions leaking to callers that only probe text. */
public final class KineticResourceIds {
    private KineticResourceIds() {}

    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** Gives null for null or text that is not an id; never throws. */
    public static @Nullable Identifier tryParse(@Nullable String text) {
        try {
            return text == null ? null : Identifier.tryParse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
