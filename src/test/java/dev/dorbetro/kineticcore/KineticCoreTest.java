/*
 * Tests the mod through Launcher. One test captures what a full start prints and checks that the
 * log filter is installed only once. Another changes config values and checks that the static
 * config fields follow only after a reload; it restores the values in finally so other tests in
 * the same JVM read them unchanged. The third scans the compiled main classes and checks that each
 * mixin config lists exactly the mixin classes in its package, and that every mixin is listed
 * once.
 */
package dev.dorbetro.kineticcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.feature.logcleaner.LogFilter;
import dev.dorbetro.kineticcore.feature.logcleaner.config.LogCleanerConfig;
import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.filter.CompositeFilter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KineticCoreTest {
    /**
     * JUnit creates a fresh empty directory for each test and injects it here; it serves as the
     * config root for Launcher.boot.
     */
    @TempDir
    Path config;

    @Test
    void startPrintsWhatTheModRegisteredAndRegistersOnce() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so everything main prints reaches the buffer, and
        // System.out is restored in finally even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Launcher.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("kineticcore"), text);
        // The config file's path and one of its default values must both appear in the printout.
        assertTrue(text.contains("COMMON kineticcore/log_cleaner.toml") && text.contains("spawnEggs.enableSpawnEggThrow = true"), text);
        assertTrue(text.contains("kineticcore.spawnegg.mixins.json") && text.contains("Dev (operator)"), text);

        // Another call finds the filter already in place and adds none.
        LogFilter.inject();
        // A root logger with several filters holds them in one CompositeFilter, so it is unwrapped
        // before the LogFilter instances are counted.
        Filter root = ((LoggerContext) LogManager.getContext(false)).getConfiguration().getRootLogger().getFilter();
        List<Filter> filters = root instanceof CompositeFilter composite ? Arrays.asList(composite.getFiltersArray()) : List.of(root);
        // Exactly one LogFilter must remain, even after main installed it and inject ran a second
        // time.
        assertEquals(1, filters.stream().filter(LogFilter.class::isInstance).count());
    }

    @Test
    void reloadedConfigChangesWhatTheCodeReads() {
        Launcher game = Launcher.boot(config);
        try {
            // configValue is generic in its return type, so the value type is given at each call.
            game.<Boolean>configValue("spawnEggs.enableSpawnEggThrow").set(false);
            game.<Double>configValue("spawnEggs.spawnEggThrowSpeed").set(2.5D);
            game.<List<? extends String>>configValue("logCleaner.filteredKeywords").set(List.of("noise"));
            // A changed value is read only once the host has reloaded the config.
            assertTrue(SpawnEggConfig.enableSpawnEggThrow);
            game.reloadConfigs();
            assertFalse(SpawnEggConfig.enableSpawnEggThrow);
            assertEquals(2.5D, SpawnEggConfig.spawnEggThrowSpeed);
            assertEquals(List.of("noise"), LogCleanerConfig.filteredKeywords);
        } finally {
            // Puts back the values and reloads, so the static fields read by other tests match
            // them again.
            game.configValue("spawnEggs.enableSpawnEggThrow").set(true);
            game.configValue("spawnEggs.spawnEggThrowSpeed").set(1.5D);
            game.configValue("logCleaner.filteredKeywords").set(List.of());
            game.reloadConfigs();
        }
    }

    @Test
    void everyMixinIsListedInTheConfigThatOwnsItsPackage() throws Exception {
        // The root of the compiled main classes, found from where KineticCore was loaded; it is
        // walked as a directory tree.
        Path classes = Path.of(KineticCore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Map<String, Boolean> isMixin = new TreeMap<>();
        try (Stream<Path> files = Files.walk(classes)) {
            // The method reference, cast to Iterable, lets a for-each loop run over the stream.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // The relative path with separators turned into dots, so "a/b/C.class" becomes
                // "a.b.C.class"; the substring below drops the six characters of ".class".
                String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                // ISO-8859-1 maps every byte to exactly one char, so the ASCII annotation
                // descriptor can be found in the class bytes with a plain string search.
                isMixin.put(name.substring(0, name.length() - 6), new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1)
                        .contains("Lorg/spongepowered/asm/mixin/Mixin;"));
            }
        }
        List<String> listed = new ArrayList<>();
        // Each config = "..." entry in neoforge.mods.toml names one mixin config JSON on the class
        // path.
        Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(classes.resolve("META-INF/neoforge.mods.toml")));
        while (config.find()) {
            JsonObject json = JsonParser.parseString(Files.readString(classes.resolve(config.group(1)))).getAsJsonObject();
            // The trailing dot keeps the prefix "a.b." from matching a class in package "a.bc".
            String prefix = json.get("package").getAsString() + ".";
            List<String> own = new ArrayList<>();
            // Common, client and server lists all count as owned by this config.
            for (String side : List.of("mixins", "client", "server")) {
                if (json.has(side)) {
                    json.getAsJsonArray(side).forEach(entry -> own.add(prefix + entry.getAsString()));
                }
            }
            // Mixin reserves a config's package: every class in it must be a mixin that the config lists.
            assertEquals(new TreeSet<>(isMixin.keySet()).subSet(prefix, prefix + Character.MAX_VALUE), new TreeSet<>(own), config.group(1));
            listed.addAll(own);
        }
        // TreeMap iterates in sorted order, so this list is sorted; a mixin listed by two configs
        // appears twice in listed and fails the comparison.
        List<String> mixins = isMixin.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toList();
        assertEquals(mixins, listed.stream().sorted().toList());
    }
}
