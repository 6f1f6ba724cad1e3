/*
 * Renders tiny snapshots with KineticSnapshotThumbnail into 24 by 24 ARGB pixel arrays. It checks
 * the colours drawn for a real block, a missing block and empty space. It then encodes a PNG and
 * reads it back through ImageIO pixel by pixel.
 */
package dev.dorbetro.kineticcore.api.world.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class KineticSnapshotThumbnailTest {
    @Test
    void facesTakeMapColoursAndThePngReadsBackTheSamePixels() throws Exception {
        int[] stone = KineticSnapshotThumbnail.render(
                KineticBlockSnapshot.builder(2, 1, 1).set(0, 0, 0, Blocks.STONE.defaultBlockState()).build(), 24);
        int[] missing = KineticSnapshotThumbnail.render(
                KineticBlockSnapshot.builder(1, 1, 1).setMissing(0, 0, 0, "example:gone").build(), 24);
        // Top faces are unshaded, so they show the colour itself.
        assertTrue(Arrays.stream(stone).anyMatch(p -> p == 0xFF707070));
        assertTrue(Arrays.stream(missing).anyMatch(p -> p == 0xFFD03030));
        assertTrue(Arrays.stream(missing).noneMatch(p -> p == 0xFF707070));
        // Some pixels of the two-cell render stay fully transparent, with value 0.
        assertTrue(Arrays.stream(stone).anyMatch(p -> p == 0));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(KineticSnapshotThumbnail.encodePng(stone, 24, 24)));
        assertEquals(24, image.getWidth());
        // Pixels are row-major: index i lies at column i % 24 and row i / 24.
        for (int i = 0; i < stone.length; i++) assertEquals(stone[i], image.getRGB(i % 24, i / 24), "pixel " + i);
        // A width and height whose product differs from the array length are refused.
        assertThrows(IllegalArgumentException.class, () -> KineticSnapshotThumbnail.encodePng(stone, 25, 24));
    }
}
