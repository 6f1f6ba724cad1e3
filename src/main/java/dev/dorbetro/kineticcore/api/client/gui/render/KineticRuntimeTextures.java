/*
 * Public front for the internal runtime texture store: upload turns PNG bytes into a texture under
 * the given namespace and path, and release returns that texture to the store.
 */
package dev.dorbetro.kineticcore.api.client.gui.render;

import dev.dorbetro.kineticcore.internal.client.gui.render.RuntimeTextures;

import javax.annotation.Nullable;

/** Client-owned runtime texture helpers. */
public final class KineticRuntimeTextures {
    private KineticRuntimeTextures() {}

    /**
     * May return null, so callers must check the result before drawing with it.
     */
    @Nullable
    public static KineticTexture upload(String namespace, String path, byte[] png) {
        return RuntimeTextures.upload(namespace, path, png);
    }

    public static void release(KineticTexture texture) {
        RuntimeTextures.release(texture);
    }
}
