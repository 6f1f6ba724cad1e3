/*
 * Points the global FML config directory at a temporary folder for each test and restores it
 * afterwards. The tests then check KineticPaths: writes relative to that folder, moving a legacy
 * file to a new path, and refusing paths that leave the folder. They also check KineticResourceIds
 * parsing.
 */
package dev.dorbetro.kineticcore.api.runtime;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KineticPathsTest {
    @TempDir
    Path config;
    private Path previous;

    @BeforeEach
    void pointConfigHere() {
        // Saved so that restore can put the global directory back; otherwise later tests in the
        // same JVM would still point at this test's temporary folder.
        previous = FMLPaths.CONFIGDIR.get();
        FMLPaths.CONFIGDIR.set(config);
    }

    @AfterEach
    void restore() {
        FMLPaths.CONFIGDIR.set(previous);
    }

    @Test
    void legacyFileMovesUnlessTheTargetExists() throws Exception {
        KineticPaths.writeConfigText("mod/old.json", "legacy");
        // The first migration moves the file and creates the mod/core parent folders on the way.
        KineticPaths.migrateConfigFile("mod/old.json", "mod/core/new.json");
        assertEquals("legacy", Files.readString(config.resolve("mod/core/new.json")));
        assertFalse(Files.exists(config.resolve("mod/old.json")));
        KineticPaths.writeConfigText("mod/old.json", "second");
        // With the target already present, the second migration does nothing: the target keeps the
        // legacy text and the new old.json stays where it is.
        KineticPaths.migrateConfigFile("mod/old.json", "mod/core/new.json");
        assertEquals("legacy", Files.readString(KineticPaths.configFile("mod/core/new.json")));
        assertEquals("second", Files.readString(config.resolve("mod/old.json")));
    }

    @Test
    void pathsOutsideTheConfigFolderAreRefused() throws Exception {
        Path outside = config.resolveSibling(config.getFileName() + "-outside.json");
        Files.writeString(outside, "x");
        try {
            // An escaping source is refused without an exception: migrateConfigFile returns
            // normally, the outside file survives and nothing is created inside.
            KineticPaths.migrateConfigFile("../" + outside.getFileName(), "mod/in.json");
            assertTrue(Files.exists(outside));
            assertFalse(Files.exists(config.resolve("mod/in.json")));
        } finally {
            Files.delete(outside);
        }
        KineticPaths.writeConfigText("mod/a.json", "a");
        // An escaping target is refused the same quiet way and the source stays put, whereas
        // configFile and writeConfigText throw, also for an empty path.
        KineticPaths.migrateConfigFile("mod/a.json", "../escaped.json");
        assertTrue(Files.exists(config.resolve("mod/a.json")));
        assertThrows(IllegalArgumentException.class, () -> KineticPaths.configFile("../x.json"));
        assertThrows(IllegalArgumentException.class, () -> KineticPaths.writeConfigText("", "x"));
    }

    @Test
    void resourceIdsGiveNullForTextThatIsNoId() {
        // A bare path takes the minecraft namespace. Malformed text gives null instead of an
        // exception: null, empty, an uppercase namespace, two colons, a space or an empty path. By
        // contrast, of throws for an uppercase namespace.
        assertEquals("minecraft:stone", KineticResourceIds.tryParse("stone").toString());
        for (String bad : new String[]{null, "", "A:b", "a:b:c", "a b", "a:"}) assertNull(KineticResourceIds.tryParse(bad), bad);
        assertThrows(IllegalArgumentException.class, () -> KineticResourceIds.of("Bad", "x"));
    }
}
