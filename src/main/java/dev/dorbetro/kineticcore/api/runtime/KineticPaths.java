/*
 * Resolves, writes and migrates files inside the host's config folder. Every path starts from the
 * absolute, normalized config folder, so the containment check compares like with like. configFile
 * is the gate, and writeConfigText goes through it, so no write can land outside the folder.
 */
package dev.dorbetro.kineticcore.api.runtime;

import dev.dorbetro.kineticcore.internal.runtime.ConfigMigrations;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.neoforged.fml.loading.FMLPaths;

/** Files under the game's config folder, named by paths relative to it. */
public final class KineticPaths {
    private KineticPaths() {}

    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get().toAbsolutePath().normalize();
    }

    /** Paths that leave the config folder give IllegalArgumentException. */
    public static Path configFile(String relative) {
        Path root = configDir();
        // Example: "../options.txt" normalizes to a sibling of the config folder and is rejected.
        // "" or "." normalizes to the folder itself and is rejected too, since a folder is not a
        // file.
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || file.equals(root)) throw new IllegalArgumentException("Config path outside the config folder: " + relative);
        return file;
    }

    /** Writes a .tmp sibling first and moves it over the file, so readers never see half a file. */
    public static void writeConfigText(String relative, String text) throws IOException {
        Path file = configFile(relative);
        Files.createDirectories(file.getParent());
        // The temporary file sits in the same folder, so the move stays on one file system.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, text);
        try {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Fallback where an atomic move is not supported: the file is still replaced, but
            // without the all-or-nothing guarantee.
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Moves a legacy file to its new path; failures are logged, since callers carry on with the new path. */
    public static void migrateConfigFile(String oldRelative, String newRelative) {
        try {
            ConfigMigrations.file(configDir(), oldRelative, newRelative);
        } catch (IOException | IllegalArgumentException e) {
            KineticRuntime.logger().warn("Cannot migrate config {} to {}", oldRelative, newRelative, e);
        }
    }
}
