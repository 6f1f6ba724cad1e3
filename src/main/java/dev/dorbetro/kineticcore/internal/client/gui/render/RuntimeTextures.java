package dev.dorbetro.kineticcore.internal.client.gui.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;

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
    public static KineticTexture upload(String namespace, String path, byte[] png) {
        NativeImage image;
        try {
            // Any decode failure, checked or runtime, becomes a null result instead of
            // propagating.
            image = NativeImage.read(png);
        } catch (IOException | RuntimeException invalid) {
            return null;
        }
        KineticTexture texture
                = KineticTexture.of(namespace, path, image.getWidth(), image.getHeight());
        // The supplier gives the texture the label "kinetic <path>".
        var dynamic = new DynamicTexture(() -> "kinetic " + path, image) {
            {
                // Clamp to edge so the texture does not wrap, with linear filtering.
                this.sampler = RenderSystem.getSamplerCache()
                        .getClampToEdge(FilterMode.LINEAR);
            }
        };
        // The texture is registered under the location derived from the returned KineticTexture,
        // and release looks it up the same way.
        Minecraft.getInstance().getTextureManager()
                .register(GuiGraphicsAdapter.location(texture), dynamic);
        return texture;
    }

    /** Forget a texture uploaded through {@link #upload}. */
    public static void release(KineticTexture texture) {
        // This must resolve to the same location that upload registered for the texture.
        Minecraft.getInstance().getTextureManager()
                .release(GuiGraphicsAdapter.location(texture));
    }
}
