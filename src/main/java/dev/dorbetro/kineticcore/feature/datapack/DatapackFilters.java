/*
 * Joins two filters for server data: WorldgenTypeFilter decides whether a file is hidden, and
 * LootTableItemFilter wraps the files that are kept. Both single lookups and listings pass through
 * resource, so a file is treated the same whichever way the resource manager reaches it.
 */
package dev.dorbetro.kineticcore.feature.datapack;

import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/**
 * What the server-data pack hook calls: the filters of this package are package-private, so the mixin package
 * reaches them through here. Locations are namespaced paths such as {@code ns:loot_table/x.json}.
 */
public final class DatapackFilters {
    private DatapackFilters() {
    }

    /** A single lookup: null when the file is hidden, otherwise the file with loot tables filtered on open. */
    @Nullable
    public static IoSupplier<InputStream> resource(String pack, Identifier location, @Nullable IoSupplier<InputStream> file) {
        // Hiding is checked first, so a hidden file is never wrapped.
        return WorldgenTypeFilter.hidden(pack, location, file) ? null : LootTableItemFilter.wrap(pack, location, file);
    }

    /** A listing: hidden files are not passed on, the others are passed on as resource gives them. */
    public static PackResources.ResourceOutput listing(String pack, PackResources.ResourceOutput output) {
        // Wraps the host's callback; the pack id is fixed once per listing.
        return (location, file) -> {
            IoSupplier<InputStream> kept = resource(pack, location, file);
            if (kept != null) {
                output.accept(location, kept);
            }
        };
    }
}
