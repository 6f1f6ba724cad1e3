/*
 * Decides whether a data-pack structure or structure-set JSON file should be hidden because the
 * type it names is not in the matching registry. hidden filters by path, then uses type to read
 * the type string: the top-level type for structures, and the one under placement for structure
 * sets. A file is hidden only when that registry exists and the type is an id it does not contain.
 * REPORTED is shared across calls and threads so each pack and file pair is warned about once.
 */
package dev.dorbetro.kineticcore.feature.datapack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.registry.KineticRegistryView;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

import org.slf4j.Logger;

/**
 * Hides structure and structure set files whose type is not registered, logging
 * each hidden file once.
 */
final class WorldgenTypeFilter {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String STRUCTURES = "worldgen/structure/";
    private static final String SETS = "worldgen/structure_set/";
    /**
     * Concurrent set so parallel calls can record reports safely; it only grows, with one key per
     * hidden pack and file.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    private WorldgenTypeFilter() {
    }

    static boolean hidden(final String pack, final Identifier location,
                          @Nullable final IoSupplier<InputStream> file) {
        final String path = location.getPath();
        final boolean structure = path.startsWith(STRUCTURES);
        // structure selects both the path prefix here and where type looks for the type string.
        if (file == null || !path.endsWith(".json")
                || !structure && !path.startsWith(SETS)) {
            return false;
        }
        final String type = type(file, structure);
        // Files that cannot be read, or that have no usable type, are not hidden.
        if (type == null) {
            return false;
        }
        /* Structures name a structure type, structure sets a placement type; an absent registry hides nothing. */
        final String registry = structure ? "worldgen/structure_type" : "worldgen/structure_placement";
        final Optional<KineticRegistryView<Object>> types = KineticRegistries.custom(
                KineticResourceIds.of("minecraft", registry));
        final Identifier id = KineticResourceIds.tryParse(type);
        if (types.isEmpty() || id == null || types.get().contains(id)) {
            return false;
        }
        // add returns false for a pair already reported, so the warning appears only once while
        // the file stays hidden on every call.
        if (REPORTED.add(pack + "/" + location)) {
            LOGGER.warn("[KineticCore] {} {} in data pack {} is left out: its type {} is not registered (is the mod that adds it installed?)",
                    structure ? "Structure" : "Structure set", location, pack, type);
        }
        return true;
    }

    @Nullable
    private static String type(final IoSupplier<InputStream> file, final boolean structure) {
        try (InputStream in = file.get();
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            final JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject json = root.getAsJsonObject();
            // A structure set keeps its type inside the placement object, so lookup moves there
            // first.
            if (!structure) {
                if (!json.has("placement") || !json.get("placement").isJsonObject()) {
                    return null;
                }
                json = json.getAsJsonObject("placement");
            }
            // A type that is absent or not a primitive yields null, which leaves the file visible.
            return json.has("type") && json.get("type").isJsonPrimitive() ? json.get("type").getAsString() : null;
        } catch (final Exception ignored) {
            /* Unreadable or malformed files are not hidden here. */
            return null;
        }
    }
}
