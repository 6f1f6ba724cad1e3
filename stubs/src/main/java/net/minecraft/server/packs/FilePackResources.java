// Stand-in for Minecraft's FilePackResources: a pack in a zip file. Only the shape is stood in (the data-pack
// hook targets it); no code here reads zipped packs, so it holds no files.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class FilePackResources implements PackResources {
    private final String id;

    public FilePackResources(String id) {
        this.id = id;
    }

    @Override
    public String packId() {
        return id;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier location) {
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
    }
}
