package dev.dorbetro.kineticcore.internal.client.gui.render;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Runtime upload of PNG bytes into the texture manager.
 */
public final class RuntimeTextures {

    private RuntimeTextures() {
    }

    /**
     * Decode and upload the bytes as a texture, or `null` when they are not a readable PNG.
     */
    @Nullable
    public static dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture upload(String namespace, String path, byte[] png) {
        com.mojang.blaze3d.platform.NativeImage image;
        try {
            // Any decode failure, checked or runtime, becomes a null result instead of
            // propagating.
            image = com.mojang.blaze3d.platform.NativeImage.read(png);
        } catch (IOException | RuntimeException invalid) {
            return null;
        }
        dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture texture
                = dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture.of(namespace, path, image.getWidth(), image.getHeight());
        // The supplier gives the texture the label "kinetic <path>".
        var dynamic = new net.minecraft.client.renderer.texture.DynamicTexture(() -> "kinetic " + path, image) {
            {
                // Clamp to edge so the texture does not wrap, with linear filtering.
                this.sampler = com.mojang.blaze3d.systems.RenderSystem.getSamplerCache()
                        .getClampToEdge(com.mojang.blaze3d.textures.FilterMode.LINEAR);
            }
        };
        // The texture is registered under the location derived from the returned KineticTexture,
        // and release looks it up the same way.
        net.minecraft.client.Minecraft.getInstance().getTextureManager()
                .register(dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter.location(texture), dynamic);
        return texture;
    }

    /** Forget a texture uploaded through {@link #upload}. */
    public static void release(dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture texture) {
        // This must resolve to the same location that upload registered for the texture.
        net.minecraft.client.Minecraft.getInstance().getTextureManager()
                .release(dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter.location(texture));
    }
}
