/*
 * Names a texture by namespace and path and records its pixel size; of only forwards to the
 * constructor.
 */
package dev.dorbetro.kineticcore.api.client.gui.render;

/** A texture by namespace and path, with its size in pixels. */
public record KineticTexture(String namespace, String path, int width, int height) {
    public static KineticTexture of(String namespace, String path, int width, int height) {
        return new KineticTexture(namespace, path, width, height);
    }
}
