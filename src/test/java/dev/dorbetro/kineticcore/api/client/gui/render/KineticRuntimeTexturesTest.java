/*
 * Boots the client, encodes a blank 5 by 3 ARGB image as a PNG in memory and uploads it through
 * KineticRuntimeTextures. The returned texture carries the image's own size, is registered in the
 * texture manager under the location GuiGraphicsAdapter derives from it, and samples with linear
 * filtering. Bytes that do not decode as an image give null instead of a texture, and release both
 * unregisters the texture and closes it.
 */
package dev.dorbetro.kineticcore.api.client.gui.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.textures.FilterMode;

import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KineticRuntimeTexturesTest {
    @TempDir
    Path config;

    @Test
    void uploadRegistersARealPngAtItsSizeAndReleaseUnregistersIt() throws Exception {
        TextureManager textures = Launcher.boot(config).client.getTextureManager();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_ARGB), "png", png);

        KineticTexture texture = KineticRuntimeTextures.upload("kineticcore", "thumbs/a", png.toByteArray());
        assertEquals(KineticTexture.of("kineticcore", "thumbs/a", 5, 3), texture);
        AbstractTexture registered = textures.getTexture(GuiGraphicsAdapter.location(texture));
        assertEquals(FilterMode.LINEAR, registered.getSampler().filter());

        // Four arbitrary bytes do not decode as an image, so upload returns null.
        assertNull(KineticRuntimeTextures.upload("kineticcore", "thumbs/b", new byte[]{1, 2, 3, 4}));
        KineticRuntimeTextures.release(texture);
        // After release the manager lookup returns null, and the object fetched earlier reports
        // itself closed.
        assertNull(textures.getTexture(GuiGraphicsAdapter.location(texture)));
        assertTrue(registered.isClosed());
    }
}
