/*
 * Rewrites data-pack loot table JSON as it is read, dropping item entries whose item is not
 * registered. wrap decides by path whether a resource is a loot table and, if so, returns a
 * supplier that runs filter each time it is opened. filter reads the bytes and parses them;
 * removeMissing then walks the tree, pruning entry arrays through missingItem and collecting the
 * names it drops. Files that fail to parse, or that lose nothing, come back as their original
 * bytes; otherwise the pruned tree is serialized and returned.
 */
package dev.dorbetro.kineticcore.feature.datapack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Removes item entries that name an unregistered item from data-pack loot table
 * files, and logs which entries were left out.
 */
final class LootTableItemFilter {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With HTML escaping off, characters such as <, > and = in rewritten files stay literal
     * instead of becoming unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FOLDER = "loot_table/";

    private LootTableItemFilter() {
    }

    /**
     * Wraps reads of loot table JSON files so the filtering happens when the file
     * is opened; other resources are returned unchanged.
     */
    @Nullable
    static IoSupplier<InputStream> wrap(final String pack, final Identifier location,
                                        @Nullable final IoSupplier<InputStream> original) {
        // Null suppliers and paths outside loot_table/ or not ending in .json are passed through
        // untouched.
        if (original == null || !location.getPath().startsWith(FOLDER) || !location.getPath().endsWith(".json")) {
            return original;
        }
        return () -> filter(pack, location, original);
    }

    private static InputStream filter(final String pack, final Identifier location,
                                      final IoSupplier<InputStream> original) throws IOException {
        final byte[] bytes;
        // The source stream is fully read and closed before any parsing.
        try (InputStream in = original.get()) {
            bytes = in.readAllBytes();
        }
        final JsonElement root;
        try {
            // Unparseable content is returned byte for byte, leaving its handling to whoever reads
            // the stream.
            root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (final RuntimeException e) {
            return new ByteArrayInputStream(bytes);
        }
        final List<String> removed = new ArrayList<>();
        removeMissing(root, removed);
        // With nothing removed, the original bytes are returned, so the file's formatting is kept.
        if (removed.isEmpty()) {
            return new ByteArrayInputStream(bytes);
        }
        LOGGER.warn("[KineticCore] Loot table {} in data pack {}: {} entries left out because their items are missing: {}",
                location, pack, removed.size(), String.join(", ", removed));
        return new ByteArrayInputStream(GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pools hold {@code entries} and composite entries hold {@code children}; they
     * can nest to any depth, so this walks the whole tree.
     */
    private static void removeMissing(final JsonElement element, final List<String> removed) {
        if (element.isJsonArray()) {
            for (final JsonElement child : element.getAsJsonArray()) {
                removeMissing(child, removed);
            }
            return;
        }
        if (!element.isJsonObject()) {
            return;
        }
        final JsonObject object = element.getAsJsonObject();
        // Only the direct members of entries and children arrays are tested, removed through the
        // iterator so the array can be edited during the walk.
        for (final String key : List.of("entries", "children")) {
            if (!(object.get(key) instanceof final JsonArray array)) {
                continue;
            }
            final Iterator<JsonElement> iterator = array.iterator();
            while (iterator.hasNext()) {
                final String missing = missingItem(iterator.next());
                if (missing != null) {
                    removed.add(missing);
                    iterator.remove();
                }
            }
        }
        // Recurses into every value afterwards, including kept entries, which reaches nested
        // children arrays; removed entries are already gone and are not visited.
        for (final Map.Entry<String, JsonElement> child : object.entrySet()) {
            removeMissing(child.getValue(), removed);
        }
    }

    /** The item name of an item entry whose item is not registered, or {@code null}. */
    @Nullable
    private static String missingItem(final JsonElement entry) {
        if (!entry.isJsonObject()) {
            return null;
        }
        final JsonObject object = entry.getAsJsonObject();
        // A missing or non-primitive type becomes an empty string, so the entry is not treated as
        // an item entry.
        final String type = object.get("type") != null && object.get("type").isJsonPrimitive()
                ? object.get("type").getAsString() : "";
        if (!type.equals("minecraft:item") && !type.equals("item")) {
            return null;
        }
        if (object.get("name") == null || !object.get("name").isJsonPrimitive()) {
            return null;
        }
        final String name = object.get("name").getAsString();
        final Identifier id = KineticResourceIds.tryParse(name);
        // Names that do not parse as an id are reported as missing too. For example, a registered
        // minecraft:stone gives null and stays, while an absent name is returned and removed.
        return id != null && KineticRegistries.items().contains(id) ? null : name;
    }
}
