/*
 * Resolves both relative names against the config root and normalizes them, so "a/../b.toml"
 * becomes root/b.toml, then hands the root and both paths to ConfigFileMigration.
 */
package dev.dorbetro.kineticcore.internal.runtime;

import java.io.IOException;
import java.nio.file.Path;

/** The public way into ConfigFileMigration for the API package. */
public final class ConfigMigrations {
   private ConfigMigrations() {}

   public static void file(Path root, String oldRelative, String newRelative) throws IOException {
      ConfigFileMigration.file(root, root.resolve(oldRelative).normalize(), root.resolve(newRelative).normalize());
   }
}
