/*
 * Builds suggestion lists of registry ids and their display names for attribute and mob-effect
 * searches, and matches a typed query against text.
 */
package dev.dorbetro.kineticcore.api.client.search;

import dev.dorbetro.kineticcore.api.registry.KineticRegistries;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The id dictionaries the editors search, and the match rule they search with. */
public final class KineticSearch {
    private KineticSearch() {}

    public static List<KineticSuggestion> attributeDictionary() {
        // Each suggestion pairs the id as text with its translatable description.
        return KineticRegistries.attributes().entries().entrySet().stream()
                .map(e -> new KineticSuggestion(e.getKey().toString(), Component.translatable(e.getValue().getDescriptionId()))).toList();
    }

    /** Mob-effect ids (what potions are made of), not potion ids. */
    public static List<KineticSuggestion> potionDictionary() {
        return KineticRegistries.mobEffects().entries().entrySet().stream()
                .map(e -> new KineticSuggestion(e.getKey().toString(), e.getValue().getDisplayName())).toList();
    }

    /** True when every word of the query occurs in the text, ignoring case; an empty query matches everything. */
    public static boolean match(String text, String query) {
        String haystack = text.toLowerCase(Locale.ROOT);
        // Words match as substrings, not whole words: "health  MAX" matches "Max Health", and so
        // does "ax"; an empty query splits into one empty word, which every text contains.
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }
}
