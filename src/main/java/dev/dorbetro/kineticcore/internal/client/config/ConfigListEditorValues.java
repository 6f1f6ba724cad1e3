/*
 * Turns the strings edited in a config list editor into the list the entry stores: integers for
 * INTEGER_LIST entries, and a copy of the strings for every other type.
 */
package dev.dorbetro.kineticcore.internal.client.config;

import dev.dorbetro.kineticcore.api.config.client.KTConfigEntry;

import java.util.ArrayList;
import java.util.List;

final class ConfigListEditorValues {
    private ConfigListEditorValues() {}

    static List<?> resultFor(KTConfigEntry<?> entry, List<String> values) {
        if (entry.type() != KTConfigEntry.Type.INTEGER_LIST) return new ArrayList<>(values);
        List<Integer> ints = new ArrayList<>(values.size());
        for (String value : values) {
            try {
                // A single null or unparseable element makes the whole result fall back to the raw
                // strings. For example, [" 3", "x"] comes back unchanged, while [" 3", "4"] yields
                // [3, 4] after trimming.
                if (value == null) return new ArrayList<>(values);
                ints.add(Integer.parseInt(value.trim()));
            } catch (NumberFormatException invalid) {
                return new ArrayList<>(values);
            }
        }
        return ints;
    }
}
