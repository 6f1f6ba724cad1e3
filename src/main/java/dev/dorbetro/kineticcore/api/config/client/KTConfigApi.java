/*
 * Holds the registered config pages in a shared, locked map keyed by id.
 */
package dev.dorbetro.kineticcore.api.config.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pages the mod's config screen lists, in registration order; a page registered again replaces its id's. */
public final class KTConfigApi {
    private static final Map<String, KTConfigPage> PAGES = new LinkedHashMap<>();

    private KTConfigApi() {}

    /**
     * Registering an id again keeps its first position, because LinkedHashMap keeps insertion
     * order when a key is replaced.
     */
    public static synchronized void register(KTConfigPage page) { PAGES.put(page.id(), page); }

    public static synchronized List<KTConfigPage> pages() { return List.copyOf(PAGES.values()); }
}
