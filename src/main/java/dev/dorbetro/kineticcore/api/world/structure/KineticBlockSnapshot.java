/*
 * Holds a box of block states as a palette plus one palette index per cell, together with
 * block-entity tags keyed by cell index, entity tags with positions, and counts derived at
 * construction. Builder fills the grid and palette through set and setMissing, then freezes a copy
 * with build. decode rebuilds a snapshot from what encode writes: a marker, varint sizes, palette
 * names, run-length-encoded cells and NBT tags, all compressed. Palette index 0 is always air.
 * Names that could not be turned into a block state are kept as missing entries, so they survive a
 * round trip. downsample and factorFor turn large snapshots into coarser ones, where each cell
 * stands for scale blocks per side.
 */
package dev.dorbetro.kineticcore.api.world.structure;

import dev.dorbetro.kineticcore.api.network.KineticCompression;
import dev.dorbetro.kineticcore.internal.world.structure.BlockStateLookup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class KineticBlockSnapshot {
    /**
     * Most cells a snapshot may hold, checked by checkSize for builders and decoded data alike.
     */
    public static final int MAX_VOLUME = 4_194_304;
    public static final int MAX_BLOCK_ENTITIES = 8_192;
    public static final int MAX_ENTITIES = 2_048;
    /**
     * Cap on the uncompressed encoding: encode throws above it, and it bounds decompression in
     * decode.
     */
    public static final int MAX_ENCODED_BYTES = 32 * 1024 * 1024;
    /**
     * Marker written first by encode and checked first by decode.
     */
    private static final int FORMAT = 0x4B425331;

    public record EntityEntry(double x, double y, double z, CompoundTag tag) {
        /**
         * The stored tag is a copy, so later changes to the caller's tag do not reach the
         * snapshot.
         */
        public EntityEntry {
            tag = Objects.requireNonNull(tag, "tag").copy();
        }
    }

    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private final int scale;
    /**
     * palette, paletteNames and paletteMissing are parallel arrays indexed by palette index; a
     * missing entry holds the air state but keeps its original name.
     */
    private final BlockState[] palette;
    private final String[] paletteNames;
    private final boolean[] paletteMissing;
    /**
     * One palette index per cell, laid out by cell().
     */
    private final int[] blocks;
    private final Map<Integer, CompoundTag> blockEntities;
    private final List<EntityEntry> entities;
    private final int containers;
    private final int nonAir;
    private final int missing;

    private KineticBlockSnapshot(int sizeX, int sizeY, int sizeZ, int scale, BlockState[] palette,
                                 String[] paletteNames, boolean[] paletteMissing, int[] blocks,
                                 Map<Integer, CompoundTag> blockEntities, List<EntityEntry> entities,
                                 int containers) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.scale = scale;
        this.palette = palette;
        this.paletteNames = paletteNames;
        this.paletteMissing = paletteMissing;
        this.blocks = blocks;
        // The map is wrapped, not copied; Builder.build and decode both pass a fresh map that
        // nothing else keeps.
        this.blockEntities = Collections.unmodifiableMap(blockEntities);
        this.entities = List.copyOf(entities);
        this.containers = containers;
        int solid = 0;
        int absent = 0;
        // Missing entries count as non-air even though their palette state is air, because only
        // index 0 is treated as empty.
        for (int ref : blocks) {
            if (ref != 0) {
                solid++;
                if (paletteMissing[ref]) absent++;
            }
        }
        this.nonAir = solid;
        this.missing = absent;
    }

    public static Builder builder(int sizeX, int sizeY, int sizeZ) {
        return new Builder(sizeX, sizeY, sizeZ);
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeY() {
        return sizeY;
    }

    public int sizeZ() {
        return sizeZ;
    }

    public int scale() {
        return scale;
    }

    public int volume() {
        return blocks.length;
    }

    public int nonAirCount() {
        return nonAir;
    }

    public int missingCount() {
        return missing;
    }

    public int blockEntityCount() {
        return blockEntities.size();
    }

    public int entityCount() {
        return entities.size();
    }

    public int containerCount() {
        return containers;
    }

    public int paletteSize() {
        return palette.length;
    }

    public BlockState paletteState(int index) {
        return palette[index];
    }

    public String paletteName(int index) {
        return paletteNames[index];
    }

    public boolean isMissing(int index) {
        return paletteMissing[index];
    }

    public Map<String, Integer> missingNames() {
        // Counts cells per palette index, then sums the counts of missing entries that share a
        // block id, so two property variants of one unknown block become one key. Unused entries
        // are left out, and the key order follows the palette.
        int[] uses = new int[palette.length];
        for (int ref : blocks) uses[ref]++;
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 1; i < palette.length; i++) {
            if (paletteMissing[i] && uses[i] > 0) result.merge(blockId(paletteNames[i]), uses[i], Integer::sum);
        }
        return result;
    }

    public int index(int x, int y, int z) {
        // Cells outside the box read as index 0, so state() returns air there.
        if (x < 0 || y < 0 || z < 0 || x >= sizeX || y >= sizeY || z >= sizeZ) return 0;
        return blocks[cell(x, y, z)];
    }

    public BlockState state(int x, int y, int z) {
        return palette[index(x, y, z)];
    }

    public @Nullable CompoundTag blockEntity(int x, int y, int z) {
        if (x < 0 || y < 0 || z < 0 || x >= sizeX || y >= sizeY || z >= sizeZ) return null;
        return blockEntities.get(cell(x, y, z));
    }

    public Map<Integer, CompoundTag> blockEntities() {
        return blockEntities;
    }

    public List<EntityEntry> entities() {
        return entities;
    }

    private int cell(int x, int y, int z) {
        // x varies fastest, then z, then y; in a 4×2×3 box, cell (1, 1, 2) is 1 + 4 × (2 + 3 × 1)
        // = 21.
        return x + sizeX * (z + sizeZ * y);
    }

    /**
     * Each coarse cell takes the palette index that occurs most often among the non-air cells of
     * its factor³ block, and air only if all of them are air. On a tie, the index that reached the
     * top count first wins. Blocks at the far edges are partial when a size is not a multiple of
     * factor.
     */
    public KineticBlockSnapshot downsample(int factor) {
        if (factor <= 1) return this;
        // Coarse sizes round up, e.g. 10 at factor 4 gives 3 cells.
        int nx = (sizeX + factor - 1) / factor;
        int ny = (sizeY + factor - 1) / factor;
        int nz = (sizeZ + factor - 1) / factor;
        int[] coarse = new int[nx * ny * nz];
        int[] votes = new int[palette.length];
        // seen lists the indices voted for in the current block, so only those entries of votes
        // are reset afterwards instead of the whole palette-sized array.
        int[] seen = new int[factor * factor * factor];
        for (int cy = 0; cy < ny; cy++) {
            for (int cz = 0; cz < nz; cz++) {
                for (int cx = 0; cx < nx; cx++) {
                    int used = 0;
                    int best = 0;
                    int bestVotes = 0;
                    for (int y = cy * factor; y < Math.min(sizeY, (cy + 1) * factor); y++) {
                        for (int z = cz * factor; z < Math.min(sizeZ, (cz + 1) * factor); z++) {
                            for (int x = cx * factor; x < Math.min(sizeX, (cx + 1) * factor); x++) {
                                int ref = blocks[cell(x, y, z)];
                                if (ref == 0) continue;
                                if (votes[ref]++ == 0) seen[used++] = ref;
                                if (votes[ref] > bestVotes) {
                                    bestVotes = votes[ref];
                                    best = ref;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < used; i++) votes[seen[i]] = 0;
                    coarse[cx + nx * (cz + nz * cy)] = best;
                }
            }
        }
        // The palette arrays are shared with this snapshot, block entities and entities are
        // dropped, and the container count is carried over unchanged.
        return new KineticBlockSnapshot(nx, ny, nz, scale * factor, palette, paletteNames, paletteMissing,
                coarse, new HashMap<>(), List.of(), containers);
    }

    /**
     * Smallest factor at which the rounded-up sizes fit in maxVolume. E.g. 300×300×300 is
     * 27,000,000 cells, over MAX_VOLUME, while factor 2 gives 150³ = 3,375,000, so 2 is returned.
     * The long arithmetic keeps the product from overflowing.
     */
    public static int factorFor(long sizeX, long sizeY, long sizeZ, long maxVolume) {
        int factor = 1;
        while (ceilDiv(sizeX, factor) * ceilDiv(sizeY, factor) * ceilDiv(sizeZ, factor) > maxVolume) {
            factor++;
        }
        return factor;
    }

    private static long ceilDiv(long value, long divisor) {
        return (value + divisor - 1) / divisor;
    }

    public byte[] encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(1024, blocks.length / 8));
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(FORMAT);
            writeVarInt(out, sizeX);
            writeVarInt(out, sizeY);
            writeVarInt(out, sizeZ);
            writeVarInt(out, scale);
            writeVarInt(out, containers);
            writeVarInt(out, palette.length);
            for (int i = 0; i < palette.length; i++) {
                out.writeBoolean(paletteMissing[i]);
                out.writeUTF(paletteNames[i]);
            }
            // The first pass counts runs so the count can be written ahead of them; e.g. cells
            // 0,0,3,3,3 give 2 runs, written as (0, 2) and (3, 3).
            int runs = 0;
            for (int i = 0; i < blocks.length; i++) {
                if (i == 0 || blocks[i] != blocks[i - 1]) runs++;
            }
            writeVarInt(out, runs);
            int start = 0;
            // i runs one past the end so that the last run is flushed.
            for (int i = 1; i <= blocks.length; i++) {
                if (i == blocks.length || blocks[i] != blocks[start]) {
                    writeVarInt(out, blocks[start]);
                    writeVarInt(out, i - start);
                    start = i;
                }
            }
            // Block entities are written as a cell index plus NBT, and entities as three doubles
            // plus NBT.
            writeVarInt(out, blockEntities.size());
            for (Map.Entry<Integer, CompoundTag> entry : blockEntities.entrySet()) {
                writeVarInt(out, entry.getKey());
                NbtIo.write(entry.getValue(), out);
            }
            writeVarInt(out, entities.size());
            for (EntityEntry entity : entities) {
                out.writeDouble(entity.x());
                out.writeDouble(entity.y());
                out.writeDouble(entity.z());
                NbtIo.write(entity.tag(), out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot encode block snapshot", e);
        }
        // The size check applies to the uncompressed bytes, before compression.
        if (bytes.size() > MAX_ENCODED_BYTES) throw new IllegalStateException("Block snapshot too large: " + bytes.size());
        return KineticCompression.compressBytes(bytes.toByteArray(), MAX_ENCODED_BYTES);
    }

    public static KineticBlockSnapshot decode(byte[] encoded) {
        // Decompression is bounded by the same cap that encode enforces.
        byte[] raw = KineticCompression.decompressBytes(Objects.requireNonNull(encoded, "encoded"), MAX_ENCODED_BYTES);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw))) {
            if (in.readInt() != FORMAT) throw new IllegalArgumentException("Not a block snapshot");
            int sizeX = readVarInt(in);
            int sizeY = readVarInt(in);
            int sizeZ = readVarInt(in);
            // Sizes are validated before the grid is allocated, so the volume product below fits
            // in an int.
            checkSize(sizeX, sizeY, sizeZ);
            // Scale is read back as at least 1.
            int scale = Math.max(1, readVarInt(in));
            int containers = readVarInt(in);
            int paletteSize = readVarInt(in);
            if (paletteSize < 1 || paletteSize > 1_048_576) throw new IllegalArgumentException("Bad palette size " + paletteSize);
            BlockState[] palette = new BlockState[paletteSize];
            String[] names = new String[paletteSize];
            boolean[] absent = new boolean[paletteSize];
            for (int i = 0; i < paletteSize; i++) {
                boolean flaggedMissing = in.readBoolean();
                names[i] = in.readUTF();
                // Index 0 is forced to air whatever its name. Entries flagged missing are not
                // looked up again, and names for which BlockStateLookup.parse gives null also
                // become missing. So an unknown block stays missing across further round trips.
                BlockState state = i == 0 ? Blocks.AIR.defaultBlockState() : flaggedMissing ? null : BlockStateLookup.parse(names[i]);
                absent[i] = i != 0 && state == null;
                palette[i] = state == null ? Blocks.AIR.defaultBlockState() : state;
            }
            int volume = sizeX * sizeY * sizeZ;
            int[] blocks = new int[volume];
            int runs = readVarInt(in);
            int at = 0;
            for (int r = 0; r < runs; r++) {
                int index = readVarInt(in);
                int length = readVarInt(in);
                // Each run must name a palette entry and stay inside the grid; runs covering fewer
                // cells than the volume leave the rest as air, since the array starts zeroed.
                if (index < 0 || index >= paletteSize || length < 0 || at + length > volume) {
                    throw new IllegalArgumentException("Bad run " + index + "×" + length);
                }
                // Air runs need no fill for the same reason.
                if (index != 0) Arrays.fill(blocks, at, at + length, index);
                at += length;
            }
            Map<Integer, CompoundTag> blockEntities = new HashMap<>();
            int blockEntityCount = readVarInt(in);
            if (blockEntityCount > MAX_BLOCK_ENTITIES) throw new IllegalArgumentException("Too many block entities");
            for (int i = 0; i < blockEntityCount; i++) {
                int cell = readVarInt(in);
                CompoundTag tag = NbtIo.read(in);
                // Each tag is read even when its cell is out of range, which keeps the stream
                // aligned; such tags are then dropped.
                if (cell >= 0 && cell < volume) blockEntities.put(cell, tag);
            }
            List<EntityEntry> entities = new ArrayList<>();
            int entityCount = readVarInt(in);
            if (entityCount > MAX_ENTITIES) throw new IllegalArgumentException("Too many entities");
            for (int i = 0; i < entityCount; i++) {
                double x = in.readDouble();
                double y = in.readDouble();
                double z = in.readDouble();
                entities.add(new EntityEntry(x, y, z, NbtIo.read(in)));
            }
            return new KineticBlockSnapshot(sizeX, sizeY, sizeZ, scale, palette, names, absent,
                    blocks, blockEntities, entities, containers);
        } catch (IOException e) {
            throw new IllegalArgumentException("Malformed block snapshot", e);
        }
    }

    private static String blockId(String stateName) {
        int bracket = stateName.indexOf('[');
        return bracket < 0 ? stateName : stateName.substring(0, bracket);
    }

    private static void checkSize(int sizeX, int sizeY, int sizeZ) {
        if (sizeX < 1 || sizeY < 1 || sizeZ < 1 || (long) sizeX * sizeY * sizeZ > MAX_VOLUME) {
            throw new IllegalArgumentException("Bad snapshot size " + sizeX + "×" + sizeY + "×" + sizeZ);
        }
    }

    /**
     * Base-128 varint, low seven bits first, with the high bit set while more bytes follow; e.g.
     * 300 is written as 0xAC 0x02. Negative values take five bytes because the shift is unsigned.
     */
    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    private static int readVarInt(DataInputStream in) throws IOException {
        int value = 0;
        // Reads at most five bytes, enough for 32 bits; a fifth byte with its high bit set throws.
        for (int shift = 0; shift < 35; shift += 7) {
            int b = in.readUnsignedByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("VarInt too long");
    }

    /**
     * Starts with air as palette index 0 and reuses one index for each distinct state or missing
     * name; it can keep being edited after build, because build copies the grid and the
     * block-entity map.
     */
    public static final class Builder {
        private final int sizeX;
        private final int sizeY;
        private final int sizeZ;
        private final int[] blocks;
        private final List<BlockState> palette = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<Boolean> absent = new ArrayList<>();
        /**
         * stateIndex maps placed states to palette indices and missingIndex does the same for
         * missing names, so each distinct state or name gets a single entry.
         */
        private final Map<BlockState, Integer> stateIndex = new HashMap<>();
        private final Map<String, Integer> missingIndex = new HashMap<>();
        private final Map<Integer, CompoundTag> blockEntities = new HashMap<>();
        private final List<EntityEntry> entities = new ArrayList<>();
        private int scale = 1;
        private int containers;

        private Builder(int sizeX, int sizeY, int sizeZ) {
            checkSize(sizeX, sizeY, sizeZ);
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.sizeZ = sizeZ;
            this.blocks = new int[sizeX * sizeY * sizeZ];
            BlockState air = Blocks.AIR.defaultBlockState();
            palette.add(air);
            names.add(BlockStateLookup.serialize(air));
            absent.add(false);
            stateIndex.put(air, 0);
        }

        public int sizeX() {
            return sizeX;
        }

        public int sizeY() {
            return sizeY;
        }

        public int sizeZ() {
            return sizeZ;
        }

        public Builder set(int x, int y, int z, BlockState state) {
            // Positions outside the box and null states are ignored without error.
            if (!inside(x, y, z) || state == null) return this;
            Integer index = stateIndex.get(state);
            if (index == null) {
                // Every air state, not only the default one, maps to index 0 and so is never added
                // to the palette.
                index = state.isAir() ? 0 : add(state, BlockStateLookup.serialize(state), false);
                stateIndex.put(state, index);
            }
            blocks[x + sizeX * (z + sizeZ * y)] = index;
            return this;
        }

        public Builder setMissing(int x, int y, int z, String name) {
            if (!inside(x, y, z) || name == null || name.isBlank()) return this;
            // Missing names get entries separate from real states, holding the air state with the
            // missing flag set.
            int index = missingIndex.computeIfAbsent(name, key -> add(Blocks.AIR.defaultBlockState(), key, true));
            blocks[x + sizeX * (z + sizeZ * y)] = index;
            return this;
        }

        public Builder blockEntity(int x, int y, int z, CompoundTag tag) {
            // Tags beyond MAX_BLOCK_ENTITIES are dropped, and the stored tag is a copy.
            if (inside(x, y, z) && tag != null && blockEntities.size() < MAX_BLOCK_ENTITIES) blockEntities.put(x + sizeX * (z + sizeZ * y), tag.copy());
            return this;
        }

        public Builder entity(double x, double y, double z, CompoundTag tag) {
            if (tag != null && entities.size() < MAX_ENTITIES) entities.add(new EntityEntry(x, y, z, tag));
            return this;
        }

        public Builder containers(int count) {
            // Negative counts become 0.
            this.containers = Math.max(0, count);
            return this;
        }

        public Builder scale(int blocksPerCell) {
            this.scale = Math.max(1, blocksPerCell);
            return this;
        }

        public KineticBlockSnapshot build() {
            int size = palette.size();
            boolean[] missingFlags = new boolean[size];
            for (int i = 0; i < size; i++) missingFlags[i] = absent.get(i);
            // The grid is cloned and the block-entity map copied, so later edits to this Builder
            // do not reach the built snapshot.
            return new KineticBlockSnapshot(sizeX, sizeY, sizeZ, scale, palette.toArray(new BlockState[0]),
                    names.toArray(new String[0]), missingFlags, blocks.clone(), new HashMap<>(blockEntities),
                    entities, containers);
        }

        /**
         * Appends to the three parallel lists together and returns the new index.
         */
        private int add(BlockState state, String name, boolean missing) {
            palette.add(state);
            names.add(name);
            absent.add(missing);
            return palette.size() - 1;
        }

        private boolean inside(int x, int y, int z) {
            return x >= 0 && y >= 0 && z >= 0 && x < sizeX && y < sizeY && z < sizeZ;
        }
    }
}
