package dev.dorbetro.kineticcore.internal.client.gui.layout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dorbetro.kineticcore.api.runtime.KineticPaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The GUI layout editor's persistence: saved `config/kineticcore/gui-layouts/<modId>.json` object files, one per mod, nesting page then control key.
 *
 * <p>{@code {<page class>: {<control key>: [x, y, w, h, defX, defY, defW, defH]}}}: eight ints is an edited control (the first four are returned), four ints is taken as-is;
 * the defaults each value was authored against ride along, and an eight-int entry whose defaults no longer match is dropped on lookup. The file path ({@link #file}) derives
 * the owning mod from the page class, so each mod's overrides live in its own file and only the changed mods get written out.
 * Stored absolute, not deltas—an unedited control has no entry.
 */
public final class LayoutOverrides {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    // Mod id -> (page class -> (control key -> [x, y, w, h, defX, defY, defW, defH])) — the whole mod file tree, lazily read.
    private static final Map<String, Map<String, Map<String, int[]>>> LOADED = new HashMap<>();

    // Mods whose tree has unsaved edits, and mods pruned on lookup and owed a rewrite so the file stops carrying the dead entries.
    private static final Set<String> DIRTY = new HashSet<>();
    private static final Set<String> PRUNED = new HashSet<>();

    // page|key keys pruned by stale defaults since the last {@link #takeStaleCount}.
    private static final Set<String> STALE = new HashSet<>();

    private LayoutOverrides() {}

    /**
     * The mod owning a page class: {@code dev.dorbetro.<mod>.…} → {@code <mod>}, else the second package segment. Pages group under this key, so the control lookups stay mod-free.
     */
    static String modId(String pageClass) {
        // Only dev.dorbetro.<mod> names with more than three segments take the third segment. Example:
        // "dev.dorbetro.foo.Page" gives "foo", "com.example.Page" gives "example", "dev.dorbetro.Page"
        // gives "dorbetro", and "Page" gives "Page".
        String[] parts = pageClass.split("\\.");
        if (parts.length > 3 && parts[0].equals("dev") && parts[1].equals("dorbetro")) return parts[2];
        return parts.length > 1 ? parts[1] : parts[0];
    }

    private static Path file(String modId) {
        return KineticPaths.configFile("kineticcore/gui-layouts/" + modId + ".json");
    }

    private static Map<String, Map<String, int[]>> mod(String modId) {
        // A missing or unreadable file still caches a tree, possibly empty, so each mod's file is
        // read at most once until discard.
        return LOADED.computeIfAbsent(modId, LayoutOverrides::read);
    }

    private static Map<String, Map<String, int[]>> read(String modId) {
        // TreeMaps keep pages and control keys sorted, so a saved file lists them in a stable
        // order.
        Map<String, Map<String, int[]>> pages = new TreeMap<>();
        Path path = file(modId);
        if (!Files.isRegularFile(path)) return pages;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> page : root.entrySet()) {
                Map<String, int[]> controls = new TreeMap<>();
                for (Map.Entry<String, JsonElement> control : page.getValue().getAsJsonObject().entrySet()) {
                    JsonArray rect = control.getValue().getAsJsonArray();
                    // Arrays that are not four or eight long are skipped. The next save of this
                    // mod leaves them out of the file.
                    if (rect.size() != 4 && rect.size() != 8) continue;
                    int[] values = new int[rect.size()];
                    for (int i = 0; i < values.length; i++) values[i] = rect.get(i).getAsInt();
                    controls.put(control.getKey(), values);
                }
                // A page with no usable controls is not kept.
                if (!controls.isEmpty()) pages.put(page.getKey(), controls);
            }
        } catch (RuntimeException | IOException ignored) {
            // An unreadable or malformed file keeps whatever pages were read before the error.
        }
        return pages;
    }

    /**
     * The saved rectangle for the page/control, or {@code null} if untouched. Eight-valued entries only apply while their recorded defaults still match the given defaults:
     * a changed default drops the stale override (recorded for {@link #takeStaleCount}) rather than pulling the control off the new layout.
     */
    public static int[] get(String page, String key, int[] defaults) {
        String modId = modId(page);
        Map<String, int[]> controls = mod(modId).get(page);
        int[] rect = controls == null ? null : controls.get(key);
        if (rect == null) return null;
        // Four-int entries and null defaults skip the check. Arrays.equals also compares lengths,
        // so defaults that are not four long drop every eight-int entry.
        if (rect.length == 8 && defaults != null
                && !Arrays.equals(Arrays.copyOfRange(rect, 4, 8), defaults)) {
            controls.remove(key);
            // An emptied page is removed so that an emptied mod makes save delete its file.
            if (controls.isEmpty()) mod(modId).remove(page);
            // This goes to PRUNED, not DIRTY, so dirty() stays false, but the next save still
            // rewrites the file without the entry.
            PRUNED.add(modId);
            STALE.add(page + "|" + key);
            return null;
        }
        // Callers get a copy of the first four values and cannot change the stored entry.
        return Arrays.copyOf(rect, 4);
    }

    /** Whether the page/control has a saved rectangle. */
    public static boolean has(String page, String key) {
        Map<String, int[]> controls = mod(modId(page)).get(page);
        return controls != null && controls.containsKey(key);
    }

    /** Stale prunes recorded since the last call, cleared. */
    public static int takeStaleCount() {
        int count = STALE.size();
        STALE.clear();
        return count;
    }

    /** Record a rectangle, or clear it when it equals the defaults (no need to store a move back to the original). */
    public static void put(String page, String key, int[] rect, int[] defaults) {
        String modId = modId(page);
        Map<String, Map<String, int[]>> pages = mod(modId);
        // This needs equal length as well as equal values. DIRTY is only marked when an entry was
        // actually removed.
        if (Arrays.equals(rect, defaults)) {
            Map<String, int[]> controls = pages.get(page);
            if (controls != null && controls.remove(key) != null) {
                if (controls.isEmpty()) pages.remove(page);
                DIRTY.add(modId);
            }
        } else {
            // The defaults ride along: rect keeps its values at [0..3], the defaults it was authored against at [4..7] (see {@link #get}).
            int[] stored = Arrays.copyOf(rect, 8);
            // defaults must have at least four ints or this throws. A rect shorter than four is
            // padded with zeros, and values after index 3 are replaced by the defaults.
            System.arraycopy(defaults, 0, stored, 4, 4);
            pages.computeIfAbsent(page, k -> new TreeMap<>()).put(key, stored);
            DIRTY.add(modId);
        }
    }

    /** Whether any mod has unsaved changes. */
    public static boolean dirty() {
        return !DIRTY.isEmpty();
    }

    /** Write the mods with unsaved changes or pruned entries (one {@code <modId>.json} each) and clear both sets; an emptied mod removes its file. */
    public static void save() throws IOException {
        // The union means a mod that is both dirty and pruned is written once.
        Set<String> mods = new HashSet<>(DIRTY);
        mods.addAll(PRUNED);
        for (String modId : mods) {
            Map<String, Map<String, int[]>> pages = mod(modId);
            Path path = file(modId);
            if (pages.isEmpty()) {
                Files.deleteIfExists(path);
                continue;
            }
            JsonObject root = new JsonObject();
            for (Map.Entry<String, Map<String, int[]>> page : pages.entrySet()) {
                JsonObject controls = new JsonObject();
                for (Map.Entry<String, int[]> control : page.getValue().entrySet()) {
                    JsonArray rect = new JsonArray();
                    for (int value : control.getValue()) rect.add(value);
                    controls.add(control.getKey(), rect);
                }
                root.add(page.getKey(), controls);
            }
            KineticPaths.writeConfigText("kineticcore/gui-layouts/" + modId + ".json", GSON.toJson(root));
        }
        // These are cleared only after every write. If an IOException stops the loop, both sets
        // stay intact and a later save retries every mod.
        DIRTY.clear();
        PRUNED.clear();
    }

    /** Drop every unsaved change: clear the trees and re-read the saved files lazily on the next access. */
    public static void discard() {
        // STALE is not cleared, so pending stale counts survive a discard.
        LOADED.clear();
        DIRTY.clear();
        PRUNED.clear();
    }

    /** A shallow copy of one mod's tree ({@code page -> (key -> rect)}). */
    static Map<String, Map<String, int[]>> snapshot(String modId) {
        // Only the outer map is copied. The inner maps and arrays are shared with the live tree,
        // and TreeMap order is kept.
        return new LinkedHashMap<>(mod(modId));
    }
}
