// Stand-in for NeoForge's FMLPaths: the game folders; the stand-in launcher sets the config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path = Path.of(".").toAbsolutePath().normalize();

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
