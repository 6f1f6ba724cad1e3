/*
 * Turns a NeoForge config spec's values into config page entries, keeping only those whose dotted
 * path passes a filter; each entry's type comes from its default value's class, and its getter and
 * setter are the value's own.
 */
package dev.dorbetro.kineticcore.api.config.client;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Config pages made from a NeoForge config spec. */
public final class KTClientConfigAdapter {
    private KTClientConfigAdapter() {}

    /** A page builder holding an entry for each value whose dotted path passes the filter, in the spec's order. */
    public static KTConfigPage.Builder filteredPageBuilder(String id, Component title, ModConfigSpec spec, Predicate<String> pathFilter) {
        KTConfigPage.Builder builder = KTConfigPage.builder(id, title);
        for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
            // Path segments are joined with dots, so ["client", "speed"] is tested as
            // "client.speed".
            if (pathFilter.test(String.join(".", value.getPath()))) builder.entry(entry(value));
        }
        return builder;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static KTConfigEntry<?> entry(ModConfigSpec.ConfigValue value) {
        Object fallback = value.getDefault();
        List<String> path = value.getPath();
        // The label is the last path segment; the entry id is the full dotted path.
        Component label = Component.literal(path.get(path.size() - 1));
        Component tooltip = value.getComment() == null ? null : Component.literal(value.getComment());
        // A non-empty list holding only Integers becomes an integer list, an empty or mixed list a
        // string list, and anything not boolean, number or list is text.
        KTConfigEntry.Type type = fallback instanceof Boolean ? KTConfigEntry.Type.BOOLEAN
                : fallback instanceof Number ? KTConfigEntry.Type.NUMBER
                : fallback instanceof List<?> list ? (!list.isEmpty() && list.stream().allMatch(Integer.class::isInstance)
                        ? KTConfigEntry.Type.INTEGER_LIST : KTConfigEntry.Type.STRING_LIST)
                : KTConfigEntry.Type.TEXT;
        Function<String, Object> parser = switch (type) {
            // Any text except "true", ignoring case, parses to false.
            case BOOLEAN -> Boolean::valueOf;
            case NUMBER -> text -> number(value, fallback, text);
            case TEXT -> text -> text;
            default -> null;
        };
        return new KTConfigEntry(String.join(".", path), label, tooltip, type, fallback, value::get, value::set, parser);
    }

    /** The typed number in the value's own type, or null when it does not parse or lies outside the value's range. */
    private static Object number(ModConfigSpec.ConfigValue<?> value, Object fallback, String text) {
        try {
            // With an Integer default the text must also parse as an int, so "1e1" passes the
            // range check but then fails, giving null; every other number default gets the double.
            double number = Double.parseDouble(text.trim());
            // The bounds come from an int or double value's own range; all other values are
            // unbounded.
            double min = value instanceof ModConfigSpec.IntValue i ? i.getMin() : value instanceof ModConfigSpec.DoubleValue d ? d.getMin() : -Double.MAX_VALUE;
            double max = value instanceof ModConfigSpec.IntValue i ? i.getMax() : value instanceof ModConfigSpec.DoubleValue d ? d.getMax() : Double.MAX_VALUE;
            // Written negated so that NaN, which compares false, is refused.
            if (!(number >= min && number <= max)) return null;
            // Each branch is cast to Object so that the boxed results are not unboxed and widened to double.
            return fallback instanceof Integer ? (Object) Integer.parseInt(text.trim()) : (Object) number;
        } catch (NumberFormatException invalid) {
            return null;
        }
    }
}
