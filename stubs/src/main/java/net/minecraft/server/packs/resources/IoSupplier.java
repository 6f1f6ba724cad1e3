// Stand-in for Minecraft's IoSupplier: opens a pack resource each time it is called.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
