/*
 * Moves legacy config files and directories to new places inside a config root without overwriting
 * an existing target. Every path must be normalized, under root and not root itself, and its
 * nearest existing ancestor may not resolve through a symbolic link. Directory migration walks the
 * old tree children first, moves each regular file through the single-file migration and deletes
 * each old directory once it is empty. Both entry points lock on the class, so migrations run one
 * at a time.
 */
package dev.dorbetro.kineticcore.internal.runtime;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

final class ConfigFileMigration {
   private static final System.Logger LOG = System.getLogger("KineticCore.ConfigMigration");

   private ConfigFileMigration() {
   }

   /**
    * Does nothing when old equals target or old is absent; a legacy symlink or directory is
    * rejected rather than followed.
    */
   static synchronized void file(Path root, Path old, Path target) throws IOException {
      checkPath(root, old);
      checkPath(root, target);
      if (!old.equals(target) && !Files.notExists(old, LinkOption.NOFOLLOW_LINKS)) {
         if (!Files.isRegularFile(old, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Legacy config is not a regular file: " + old);
         } else {
            checkRealAncestor(root, old);
            checkRealAncestor(root, target.getParent());
            // An existing target wins and the legacy file is left in place.
            if (Files.isRegularFile(target, LinkOption.NOFOLLOW_LINKS)) {
               LOG.log(System.Logger.Level.WARNING, "Using {0}; legacy file was retained at {1}", target, old);
            } else {
               Files.createDirectories(target.getParent());

               try {
                  // Without REPLACE_EXISTING the move fails if a target appears after the check
                  // above; a regular file there is then handled like the existing-target case.
                  Files.move(old, target);
                  LOG.log(System.Logger.Level.INFO, "Migrated config {0} to {1}", old, target);
               } catch (FileAlreadyExistsException conflict) {
                  if (!Files.isRegularFile(target, LinkOption.NOFOLLOW_LINKS)) {
                     throw conflict;
                  }

                  LOG.log(System.Logger.Level.WARNING, "Using {0}; legacy file was retained at {1}", target, old);
               }
            }
         }
      }
   }

   static synchronized void directory(Path root, Path old, Path target) throws IOException {
      checkPath(root, old);
      checkPath(root, target);
      if (!old.equals(target) && !Files.notExists(old, LinkOption.NOFOLLOW_LINKS)) {
         // Rejects nesting, e.g. moving root/a into root/a/b would walk into its own output.
         if (!old.startsWith(target) && !target.startsWith(old)) {
            if (!Files.isDirectory(old, LinkOption.NOFOLLOW_LINKS)) {
               throw new IOException("Legacy config is not a directory: " + old);
            } else {
               checkRealAncestor(root, old);
               checkRealAncestor(root, target);
               List<Path> entries = listChildrenFirst(old);
               Iterator<Path> iterator = entries.iterator();

               while (iterator.hasNext()) {
                  Path entry = iterator.next();
                  if (Files.isDirectory(entry, LinkOption.NOFOLLOW_LINKS)) {
                     checkRealAncestor(root, entry);
                     Path destination = target.resolve(old.relativize(entry));
                     checkRealAncestor(root, destination);
                     Files.createDirectories(destination);

                     try {
                        // Succeeds only once every child has gone; a retained legacy file or a
                        // skipped entry such as a symlink keeps the directory. The walk includes
                        // old itself, last, so it is removed too when emptied.
                        Files.delete(entry);
                     } catch (DirectoryNotEmptyException ignored) {
                        // Entries that could not be moved stay behind in the legacy directory.
                     }
                  } else if (Files.isRegularFile(entry, LinkOption.NOFOLLOW_LINKS)) {
                     // Calling the synchronized file method here works because the class lock is
                     // reentrant.
                     file(root, entry, target.resolve(old.relativize(entry)));
                  }
               }

            }
         } else {
            throw new IllegalArgumentException("Config directories overlap");
         }
      }
   }

   // Reverse path order puts every entry before its parent directory.
   private static List<Path> listChildrenFirst(Path root) throws IOException {
      Stream<Path> stream = Files.walk(root);

      List<Path> entries;
      try {
         // Closes the walk stream on both paths, attaching any close failure to the sort failure.
         entries = stream.sorted(Comparator.reverseOrder()).toList();
      } catch (Throwable failure) {
         if (stream != null) {
            try {
               stream.close();
            } catch (Throwable closeFailure) {
               failure.addSuppressed(closeFailure);
            }
         }

         throw failure;
      }

      if (stream != null) {
         stream.close();
      }

      return entries;
   }

   private static void checkPath(Path root, Path path) {
      // Comparing with normalize() rejects . and .. segments, e.g. root/x/../y.
      if (!path.equals(path.normalize()) || !path.startsWith(root) || path.equals(root)) {
         throw new IllegalArgumentException("Config migration path is outside the config directory: " + path);
      }
   }

   // Rejects paths whose nearest existing ancestor resolves through a symbolic link.
   private static void checkRealAncestor(Path root, Path path) throws IOException {
      Path existing = path;

      // Climbs to the nearest ancestor that exists, following no links.
      while(Files.notExists(existing, LinkOption.NOFOLLOW_LINKS)) {
         existing = existing.getParent();
      }

      // That ancestor's real path must equal root's real path plus the same relative part; a
      // linked directory under root resolves elsewhere and fails.
      if (!existing.toRealPath().equals(root.toRealPath().resolve(root.relativize(existing)))) {
         throw new IOException("Config migration path crosses a linked entry: " + path);
      }
   }
}
