// Stand-in for Minecraft's PackResources: one resource or data pack, read by single lookup or by listing a folder.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    String packId();

    /** The resource at that namespaced path, or null when the pack has none. */
    IoSupplier<InputStream> getResource(PackType type, Identifier location);

    /** Passes every file under namespace/path (a folder) to output, with its namespaced path. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {
    }
}
