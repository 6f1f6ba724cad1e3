/*
 * Builds small KineticBlockSnapshot grids and checks the encode/decode round trip, downsampling,
 * the factor chosen for a volume limit, and the rejection of bad bytes. Cells refer to a palette
 * of block names, some flagged as missing. Decoding must rebuild the same palette, cell indices,
 * block entity tags and entity tags.
 */
package dev.dorbetro.kineticcore.api.world.structure;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorbetro.kineticcore.api.network.KineticCompression;
import dev.dorbetro.kineticcore.internal.world.structure.BlockStateLookup;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class KineticBlockSnapshotTest {
    @Test
    void encodeThenDecodeKeepsCellsPaletteAndTags() {
        BlockState furnace = BlockStateLookup.parse("minecraft:furnace[facing=east,lit=true]");
        assertNotNull(furnace);
        CompoundTag chest = new CompoundTag();
        chest.putString("id", "minecraft:chest");
        ListTag items = new ListTag();
        CompoundTag slot = new CompoundTag();
        slot.putInt("Slot", 3);
        slot.putDouble("weight", 1.5);
        items.add(slot);
        chest.put("Items", items);
        CompoundTag pig = new CompoundTag();
        pig.putBoolean("NoAI", true);
        // A 4x3x2 grid holding two real blocks, three missing-block cells that use two variants of
        // one name, a set at 9,9,9 outside the grid, one block entity, one entity, a container
        // count and a scale.
        KineticBlockSnapshot snapshot = KineticBlockSnapshot.builder(4, 3, 2)
                .set(0, 0, 0, Blocks.STONE.defaultBlockState()).set(1, 0, 0, furnace)
                .setMissing(2, 0, 0, "example:pipe[axis=x]").setMissing(3, 0, 0, "example:pipe[axis=y]")
                .setMissing(0, 1, 1, "example:pipe[axis=x]").set(9, 9, 9, furnace)
                .blockEntity(1, 0, 0, chest).entity(0.5, 1, 0.25, pig).containers(2).scale(3).build();
        KineticBlockSnapshot back = KineticBlockSnapshot.decode(snapshot.encode());
        assertEquals(3, back.scale());
        assertEquals(2, back.containerCount());
        assertEquals(snapshot.paletteSize(), back.paletteSize());
        for (int i = 0; i < back.paletteSize(); i++) {
            assertEquals(snapshot.paletteName(i), back.paletteName(i));
            assertEquals(snapshot.isMissing(i), back.isMissing(i));
        }
        // Every cell index must match, so the palette order is kept as well.
        for (int y = 0; y < 3; y++)
            for (int z = 0; z < 2; z++)
                for (int x = 0; x < 4; x++) assertEquals(snapshot.index(x, y, z), back.index(x, y, z));
        // A known state decodes to the same shared BlockState instance, and its palette name keeps
        // the properties.
        assertSame(furnace, back.state(1, 0, 0));
        assertEquals("minecraft:furnace[facing=east,lit=true]", back.paletteName(back.index(1, 0, 0)));
        // A missing block has no real state and reads as air, though its name survives in the
        // palette.
        assertTrue(back.state(2, 0, 0).isAir());
        assertEquals(chest, back.blockEntity(1, 0, 0));
        assertEquals(pig, back.entities().get(0).tag());
        assertEquals(0.25, back.entities().get(0).z());
        // missingNames groups by name without properties: two axis=x cells plus one axis=y cell
        // give 3.
        assertEquals(Map.of("example:pipe", 3), back.missingNames());
        // Five cells are non-air: stone, furnace and the three missing ones. The set at 9,9,9
        // added nothing, so cells outside the grid are ignored.
        assertEquals(5, back.nonAirCount());
        assertEquals(3, back.missingCount());
    }

    @Test
    void downsampleVotesForTheFirstTopNonAirIndexAndDropsTags() {
        CompoundTag tag = new CompoundTag();
        KineticBlockSnapshot coarse = KineticBlockSnapshot.builder(5, 1, 1)
                .set(0, 0, 0, Blocks.DIRT.defaultBlockState()).set(1, 0, 0, Blocks.STONE.defaultBlockState())
                .set(4, 0, 0, Blocks.SAND.defaultBlockState()).blockEntity(0, 0, 0, tag).build().downsample(2);
        // A row of dirt, stone, air, air, sand downsampled by 2. The size rounds up, so 5 cells
        // become 3. Cell 0 covers x 0 and 1 and keeps dirt, the first non-air block. Cell 1 covers
        // two air cells. Cell 2 covers only x 4, which is sand.
        assertEquals(3, coarse.sizeX());
        assertEquals(2, coarse.scale());
        assertSame(Blocks.DIRT, coarse.state(0, 0, 0).getBlock());
        assertTrue(coarse.state(1, 0, 0).isAir());
        assertSame(Blocks.SAND, coarse.state(2, 0, 0).getBlock());
        // Downsampling drops block entity tags.
        assertEquals(0, coarse.blockEntityCount());
        assertEquals(2, KineticBlockSnapshot.factorFor(300, 256, 300, KineticBlockSnapshot.MAX_VOLUME));
        // The results fit the smallest factor whose rounded-up grid fits the volume. A 2x2x2 grid
        // fits 8 at factor 1. For 5x1x1 under a limit of 2, factor 2 leaves 3 cells and factor 3
        // leaves 2.
        assertEquals(1, KineticBlockSnapshot.factorFor(2, 2, 2, 8));
        assertEquals(3, KineticBlockSnapshot.factorFor(5, 1, 1, 2));
    }

    @Test
    void malformedOrOversizedBytesAreRejected() throws Exception {
        // Bytes too short to be a snapshot, and a valid encoding cut short by two bytes, must both
        // fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> KineticBlockSnapshot.decode(new byte[]{1, 2, 3}));
        byte[] good = KineticBlockSnapshot.builder(1, 1, 1).build().encode();
        assertThrows(IllegalArgumentException.class,
                () -> KineticBlockSnapshot.decode(java.util.Arrays.copyOf(good, good.length - 2)));
        // A hand-built payload, the leading int followed by three two-byte groups, is compressed
        // normally and must still be refused by decode.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        out.writeInt(0x4B425331);
        for (int i = 0; i < 3; i++) out.write(new byte[]{(byte) 0xD0, 0x0F});
        assertThrows(IllegalArgumentException.class,
                () -> KineticBlockSnapshot.decode(KineticCompression.compressBytes(raw.toByteArray(), 64)));
        // decompressBytes enforces its output limit: 100 bytes exceed a limit of 99.
        assertThrows(IllegalArgumentException.class,
                () -> KineticCompression.decompressBytes(KineticCompression.compressBytes(new byte[100], 100), 99));
        // A zero dimension is refused as soon as the builder is created.
        assertThrows(IllegalArgumentException.class, () -> KineticBlockSnapshot.builder(0, 1, 1));
    }
}
