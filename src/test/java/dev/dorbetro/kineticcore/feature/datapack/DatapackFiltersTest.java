/*
 * Boots the launcher, writes a folder datapack under a temporary directory and reads it through
 * DatapackFilters: single lookups go through resource and folder listings through listing. Loot
 * tables come back with entries for unknown items removed. Structure and structure set files whose
 * type is not registered are hidden. A log4j appender on the root logger collects WARN messages so
 * the tests can count the filter's warnings.
 */
package dev.dorbetro.kineticcore.feature.datapack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Calls the bridge as the server-data pack hook does, on a folder pack the test writes. */
class DatapackFiltersTest {
    @TempDir
    Path root;
    private PathPackResources pack;
    /**
     * The root logger level from before the test, restored in stop.
     */
    private Level level;
    private final List<String> warnings = new CopyOnWriteArrayList<>();
    /**
     * Records the formatted text of each WARN event, the only level the tests count.
     */
    private final AbstractAppender appender = new AbstractAppender("datapack", null, null, true, Property.EMPTY_ARRAY) {
        @Override
        public void append(LogEvent event) {
            if (event.getLevel() == Level.WARN) warnings.add(event.getMessage().getFormattedMessage());
        }
    };

    @BeforeEach
    void start() {
        // The calling test mod registers worldgen_caller:ruin as a structure and a placement type.
        Launcher.boot(root);
        pack = new PathPackResources("testpack", root.resolve("pack"));
        // The appender is attached with a WARN threshold and the root level is set to WARN so that
        // those events get through; updateLoggers applies the changed configuration.
        LoggerConfig logger = ((LoggerContext) LogManager.getContext(false)).getConfiguration().getRootLogger();
        level = logger.getLevel();
        appender.start();
        logger.addAppender(appender, Level.WARN, null);
        logger.setLevel(Level.WARN);
        ((LoggerContext) LogManager.getContext(false)).updateLoggers();
    }

    @AfterEach
    void stop() {
        LoggerConfig logger = ((LoggerContext) LogManager.getContext(false)).getConfiguration().getRootLogger();
        // Detaches the appender by its name and restores the saved level, so later tests see the
        // original logging setup.
        logger.removeAppender("datapack");
        logger.setLevel(level);
        ((LoggerContext) LogManager.getContext(false)).updateLoggers();
    }

    private void write(String path, String json) throws IOException {
        // Files go under data/testpack, the namespace that lookup and list query.
        Path file = root.resolve("pack/data/testpack").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private IoSupplier<InputStream> lookup(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("testpack", path);
        // resource receives the pack id, the resource id and the pack's own supplier, and returns
        // the supplier to use; a null return means the file is hidden.
        return DatapackFilters.resource(pack.packId(), id, pack.getResource(PackType.SERVER_DATA, id));
    }

    private Map<String, String> list(String folder) throws IOException {
        Map<String, IoSupplier<InputStream>> found = new TreeMap<>();
        // listing wraps the collector so that filtered files are rewritten or left out before they
        // reach it; the TreeMap keeps the paths sorted for the key-list assertion.
        pack.listResources(PackType.SERVER_DATA, "testpack", folder,
                DatapackFilters.listing(pack.packId(), (id, file) -> found.put(id.getPath(), file)));
        Map<String, String> read = new TreeMap<>();
        for (Map.Entry<String, IoSupplier<InputStream>> entry : found.entrySet()) read.put(entry.getKey(), read(entry.getValue()));
        return read;
    }

    private static String read(IoSupplier<InputStream> file) throws IOException {
        try (InputStream in = file.get()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void lootTablesLoseMissingItemsAndUnregisteredWorldgenTypesAreHidden() throws IOException {
        // gone:gizmo is a missing item at the top level, and gone:widget is nested inside an
        // alternatives entry under the unprefixed type item. So both nesting and the short type
        // name are covered.
        write("loot_table/chest.json", "{\"pools\":[{\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:diamond\"},"
                + "{\"type\":\"minecraft:item\",\"name\":\"gone:gizmo\"},{\"type\":\"minecraft:alternatives\",\"children\":"
                + "[{\"type\":\"item\",\"name\":\"gone:widget\"},{\"type\":\"item\",\"name\":\"minecraft:stone\"}]}]}]}");
        String broken = "{\"pools\": [ {\"entries\": \u00e9";
        write("loot_table/broken.json", broken);
        write("worldgen/structure/ruin.json", "{\"type\":\"worldgen_caller:ruin\"}");
        write("worldgen/structure/lost.json", "{\"type\":\"gone:tower\"}");
        write("worldgen/structure_set/ruin.json", "{\"placement\":{\"type\":\"worldgen_caller:ruin\"}}");
        write("worldgen/structure_set/lost.json", "{\"placement\":{\"type\":\"gone:spread\"}}");

        // Only the two missing entries go; the alternatives entry stays with its one remaining
        // child.
        assertEquals("{\"pools\":[{\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:diamond\"},{\"type\":\"minecraft:alternatives\","
                + "\"children\":[{\"type\":\"item\",\"name\":\"minecraft:stone\"}]}]}]}", read(lookup("loot_table/chest.json")));
        // One warning covers the whole file, naming the pack and both missing items joined by a
        // comma.
        assertEquals(1, warnings.size());
        assertEquals(List.of(true, true), List.of(warnings.get(0).contains("testpack"), warnings.get(0).contains("gone:gizmo, gone:widget")));
        // Text that is not valid JSON passes through byte for byte.
        assertArrayEquals(broken.getBytes(StandardCharsets.UTF_8), read(lookup("loot_table/broken.json")).getBytes(StandardCharsets.UTF_8));

        // Unregistered structure and placement types make lookup return null, while the files
        // typed worldgen_caller:ruin stay visible.
        assertNull(lookup("worldgen/structure/lost.json"));
        assertNull(lookup("worldgen/structure_set/lost.json"));
        assertNotNull(lookup("worldgen/structure/ruin.json"));
        assertEquals(List.of("worldgen/structure/ruin.json", "worldgen/structure_set/ruin.json"), List.copyOf(list("worldgen").keySet()));
        // Each hidden file is logged once, though both the lookup and the listing met it.
        assertEquals(3, warnings.size());
        // Three warnings in all: one for the loot table and one for each of the two hidden files.
        // The structure warning names both its missing type and the pack.
        assertEquals(1, warnings.stream().filter(line -> line.contains("gone:tower") && line.contains("testpack")).count());
    }

    @Test
    void onlyItemEntriesAreCheckedAndOnlyTypedWorldgenFilesAreHidden() throws IOException {
        String untouched = "{ \"pools\": [{\"entries\": [{\"type\": \"minecraft:item\", \"name\": \"minecraft:egg\"}]}] }";
        write("loot_table/untouched.json", untouched);
        // Here the entries sit at the top level. The tag entry survives because only item entries
        // are checked, while the item named "Not An Id" is removed.
        write("loot_table/mixed.json", "{\"entries\":[{\"type\":\"minecraft:tag\",\"name\":\"gone:things\"},{\"type\":\"item\",\"name\":\"Not An Id\"}]}");
        // All five worldgen files stay listed. One has no type, and one has a type that is not an
        // id. A structure set carries its type at the top instead of under placement. One is a
        // .txt file, and one lies in the biome folder.
        write("worldgen/structure/untyped.json", "{\"size\":3}");
        write("worldgen/structure/odd.json", "{\"type\":\"Not An Id\"}");
        write("worldgen/structure_set/flat.json", "{\"type\":\"gone:spread\"}");
        write("worldgen/structure/notes.txt", "{\"type\":\"gone:tower\"}");
        write("worldgen/biome/lost.json", "{\"type\":\"gone:tower\"}");

        // Nothing removed keeps the file's own formatting; a name that is no id counts as missing.
        Map<String, String> tables = list("loot_table");
        assertEquals(untouched, tables.get("loot_table/untouched.json"));
        assertEquals("{\"entries\":[{\"type\":\"minecraft:tag\",\"name\":\"gone:things\"}]}", tables.get("loot_table/mixed.json"));
        assertEquals(5, list("worldgen").size());
    }
}
