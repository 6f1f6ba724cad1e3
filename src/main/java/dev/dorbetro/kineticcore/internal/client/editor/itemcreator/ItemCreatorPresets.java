/*
 * Stores named editor drafts for the spawn-egg and potion editors in one JSON file and tracks the
 * active entry for each editor. The constructor loads and validates the whole file and throws on
 * bad data. setActive, save and a delete that removes an entry each rewrite the file through a
 * temporary file and a move. Both editors' entries share one insertion-ordered map, filtered by
 * the potion flag, with the most recently saved entry first.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.dorbetro.kineticcore.api.runtime.KineticPaths;
import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public final class ItemCreatorPresets {
    /**
     * Documents up to this version are accepted, and version 1 files also drop blank drafts while
     * loading.
     */
    private static final int VERSION = 2;
    public record Entry(String id, boolean potion, ItemCreatorDraft.Snapshot draft) {}
    private record Document(int version, String egg, String potion, List<Entry> entries) {}
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Created on the first local() call and reused afterwards.
     */
    private static ItemCreatorPresets instance;

    private final Path path;
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>();
    private String eggId;
    private String potionId;
    private boolean saveFailed;

    public static ItemCreatorPresets local() {
        if (instance == null) {
            KineticPaths.migrateConfigFile("kineticcore/item_creator_presets.json", "kineticcore/core/item_creator_presets.json");
            instance = new ItemCreatorPresets(KineticPaths.configFile("kineticcore/core/item_creator_presets.json"));
        }
        return instance;
    }

    public ItemCreatorPresets(Path path) {
        this.path = path;
        if (!Files.exists(path)) return;
        try {
            // Files larger than 8 MiB are rejected before any reading.
            if (Files.size(path) > 8388608L) throw new IllegalArgumentException("Preset file too large");
            Document document = GSON.fromJson(Files.readString(path), Document.class);
            if (document == null || document.version() < 1 || document.version() > VERSION || document.entries() == null)
                throw new IllegalArgumentException("Unsupported preset document");
            for (Entry entry : document.entries()) {
                // A malformed id makes UUID.fromString throw, which aborts the whole load.
                UUID.fromString(entry.id());
                ItemCreatorDraft draft = ItemCreatorDraft.from(entry.draft());
                // A version 1 file skips blank drafts without error. Every other entry is added,
                // and a repeated id aborts loading.
                if ((document.version() > 1 || !draft.isBlank()) && entries.putIfAbsent(entry.id(), entry) != null)
                    throw new IllegalArgumentException("Duplicate preset");
            }
            // An active id that names a missing entry, or an entry of the other editor, is dropped
            // instead of failing the load.
            eggId = valid(document.egg(), false) ? document.egg() : null;
            potionId = valid(document.potion(), true) ? document.potion() : null;
        } catch (Exception error) {
            // Any failure, including validation inside ItemCreatorDraft.from, becomes an
            // exception, so no partly loaded instance is ever returned.
            throw new IllegalStateException("Cannot read item creator presets: " + path, error);
        }
    }

    private boolean valid(String id, boolean potion) {
        Entry entry = id == null ? null : entries.get(id);
        return entry != null && entry.potion() == potion;
    }

    public String activeId(boolean potion) { return potion ? potionId : eggId; }
    public Entry entry(String id) { return id == null ? null : entries.get(id); }
    public List<Entry> entries(boolean potion) { return entries.values().stream().filter(e -> e.potion() == potion).toList(); }

    public void setActive(boolean potion, String id) {
        // Null clears the active entry. A non-null id must name an entry of the same editor kind.
        if (id != null && !valid(id, potion)) throw new IllegalArgumentException("Wrong editor record");
        if (potion) potionId = id; else eggId = id;
        write();
    }

    public String save(boolean potion, String id, ItemCreatorDraft draft) {
        // An unknown id, or one that belongs to the other editor, gets a fresh UUID, so a save
        // never overwrites the other editor's entry.
        String key = valid(id, potion) ? id : UUID.randomUUID().toString();
        Entry updated = new Entry(key, potion, draft.snapshot());
        // Rebuilding the map moves the saved entry to the front, and the other entries keep their
        // relative order.
        LinkedHashMap<String, Entry> reordered = new LinkedHashMap<>();
        reordered.put(key, updated);
        entries.forEach((existing, entry) -> { if (!existing.equals(key)) reordered.put(existing, entry); });
        entries.clear(); entries.putAll(reordered);
        // Saving also makes the entry active for its editor.
        if (potion) potionId = key; else eggId = key;
        write();
        return key;
    }

    public String duplicate(String id) {
        Entry entry = entries.get(id);
        if (entry == null) throw new IllegalArgumentException("Unknown record");
        // Passing null forces a new UUID, so the copy is stored first and becomes the active
        // entry.
        return save(entry.potion(), null, ItemCreatorDraft.from(entry.draft()));
    }

    public void delete(String id) {
        // Unknown ids are ignored and the file is not touched.
        if (entries.remove(id) == null) return;
        if (id.equals(potionId)) potionId = null;
        if (id.equals(eggId)) eggId = null;
        write();
    }

    public boolean saveFailed() { return saveFailed; }

    private void write() {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            // The document is written to a sibling .tmp file and then moved over the target, so a
            // failed write leaves the existing file intact.
            Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(new Document(VERSION, eggId, potionId, List.copyOf(entries.values()))));
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            saveFailed = false;
        } catch (IOException error) {
            // Only the first failure in a row is logged, and the next successful write resets the
            // flag.
            if (!saveFailed) KineticRuntime.logger().error("Cannot save item creator presets", error);
            saveFailed = true;
        }
    }
}
