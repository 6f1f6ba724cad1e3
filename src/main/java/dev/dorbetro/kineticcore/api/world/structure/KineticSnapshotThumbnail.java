/*
 * Renders a block snapshot as a small square ARGB thumbnail in software, and encodes ARGB images
 * as PNG bytes. render shrinks the snapshot so its longest side is at most 128 cells and maps each
 * palette entry to a color. It rotates the box by a fixed yaw and pitch. For each face direction
 * that points toward the camera, it draws every exposed cell face as a parallelogram through fill,
 * which keeps the nearest face per pixel in a shared depth buffer. Drawing happens at twice the
 * requested size, and shrink averages each 2x2 block into one pixel, turning coverage into alpha.
 * encodePng does not depend on render and writes any ARGB array as an RGBA PNG.
 */
package dev.dorbetro.kineticcore.api.world.structure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Offline thumbnail for a snapshot: one flat {@code ARGB} image, no GL.
 * <ul>
 *   <li>Every visible cell face is filled as a parallelogram with a z-buffer.</li>
 *   <li>Blocks are colored by their {@code MapColor}.</li>
 *   <li>Missing blocks get a flat color of their own.</li>
 * </ul>
 * Camera: yaw 225°, pitch 30°.
 */
public final class KineticSnapshotThumbnail {
    /** Camera: yaw 225°, pitch 30°. */
    private static final double YAW = Math.toRadians(225);
    private static final double PITCH = Math.toRadians(30);
    /** Longest side, in cells, that gets rendered; larger snapshots are downsampled. */
    private static final int MAX_SIDE = 128;
    /** Supersampling factor, for anti-aliased silhouettes. */
    private static final int SUPERSAMPLE = 2;
    /**
     * Color for palette entries the snapshot reports as missing; it is nonzero, so those cells are
     * drawn rather than treated as empty.
     */
    private static final int MISSING_COLOR = 0xD03030;
    /** Per-face brightness, in {@link #NORMALS} order: down, up, north, south, west, east. */
    private static final float[] SHADE = {0.5F, 1.0F, 0.8F, 0.8F, 0.6F, 0.6F};
    /**
     * Outward unit normal of each cell face; the array index is the face id shared with SHADE and
     * the loop in render.
     */
    private static final int[][] NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}
    };

    private KineticSnapshotThumbnail() {
    }

    /**
     * Returns size*size ARGB pixels in row-major order; pixels that no face covers stay 0, which
     * is fully transparent.
     */
    public static int[] render(final KineticBlockSnapshot snapshot, final int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive");
        }
        /* Downsample so the longest side is at most MAX_SIDE cells, then color by the downsampled palette. */
        final int longest = Math.max(snapshot.sizeX(), Math.max(snapshot.sizeY(), snapshot.sizeZ()));
        // Downsample factor is the ceiling of longest/MAX_SIDE: a longest side of 128 gives 1, 129
        // gives 2 and 300 gives (300+127)/128 = 3.
        final KineticBlockSnapshot cells = snapshot.downsample((longest + MAX_SIDE - 1) / MAX_SIDE);
        final int sx = cells.sizeX();
        final int sy = cells.sizeY();
        final int sz = cells.sizeZ();
        // Indexed by palette id; a value of 0 means the cell is empty and is neither drawn nor
        // counted as a neighbour.
        final int[] colors = paletteColors(cells);

        /* Rotation rows: screen x right, screen y up, +z toward the viewer. */
        final double cyaw = Math.cos(YAW);
        final double syaw = Math.sin(YAW);
        final double cp = Math.cos(PITCH);
        final double sp = Math.sin(PITCH);
        // With yaw 225 and pitch 30, the cosine and sine of yaw are both about -0.707, so the
        // depth row works out to about (0.612, 0.5, -0.612).
        final double[][] r = {
                {cyaw, 0, syaw},
                {sp * syaw, cp, -sp * cyaw},
                {-cp * syaw, sp, cp * cyaw}
        };
        // The working image is SUPERSAMPLE times larger per side; for example, a size of 64 draws
        // into 128x128.
        final int n = size * SUPERSAMPLE;
        /* Half extents of the rotated box, to fit it inside the frame. */
        final double halfX = (Math.abs(r[0][0]) * sx + Math.abs(r[0][1]) * sy + Math.abs(r[0][2]) * sz) / 2.0;
        final double halfY = (Math.abs(r[1][0]) * sx + Math.abs(r[1][1]) * sy + Math.abs(r[1][2]) * sz) / 2.0;
        // Picks pixels per cell so the larger half extent fills the frame with an 8% margin; the
        // 0.5 floor keeps it finite for a flat or empty box. For a 1x1x1 box with n = 128: halfX
        // is 0.707 and halfY is 0.787, so scale = min(90.5, 81.3) * 0.92, about 74.8.
        final double scale = Math.min(n / (2.0 * Math.max(0.5, halfX)), n / (2.0 * Math.max(0.5, halfY))) * 0.92;
        /*
         * Image-space basis per world axis: scaled, with y flipped downward.
         * The depth component is kept unscaled for the z-buffer.
         */
        final double[][] axis = new double[3][3];
        // axis[a] is the image-space step for one cell along world axis a. Screen y is negated
        // because image rows grow downward.
        for (int a = 0; a < 3; a++) {
            axis[a][0] = scale * r[0][a];
            axis[a][1] = -scale * r[1][a];
            axis[a][2] = r[2][a];
        }
        /* p(v) = origin + axis0*x + axis1*y + axis2*z, with the box centered in the image. */
        final double originX = n / 2.0 - (axis[0][0] * sx + axis[1][0] * sy + axis[2][0] * sz) / 2.0;
        final double originY = n / 2.0 - (axis[0][1] * sx + axis[1][1] * sy + axis[2][1] * sz) / 2.0;
        final double originZ = -(axis[0][2] * sx + axis[1][2] * sy + axis[2][2] * sz) / 2.0;

        final int[] image = new int[n * n];
        final double[] depth = new double[n * n];
        // Larger z is nearer, since the depth row points toward the viewer; starting at negative
        // infinity lets the first face drawn on a pixel always win.
        Arrays.fill(depth, Double.NEGATIVE_INFINITY);
        for (int face = 0; face < 6; face++) {
            final int[] normal = NORMALS[face];
            // facing is the normal's depth component; faces at or below 1e-6 point away or are
            // edge-on. With this camera, only up (0.5), north (0.612) and east (0.612) pass.
            final double facing = r[2][0] * normal[0] + r[2][1] * normal[1] + r[2][2] * normal[2];
            if (facing <= 1.0E-6) {
                continue;
            }
            // along is the world axis the normal lies on. e1 and e2 are the other two axes in
            // increasing order: y,z for x faces, x,z for y faces, and x,y for z faces.
            final int along = normal[0] != 0 ? 0 : normal[1] != 0 ? 1 : 2;
            final double[] e1 = axis[along == 0 ? 1 : 0];
            final double[] e2 = axis[along == 2 ? 1 : 2];
            // det is the 2D cross product of the projected edges; near zero, the face collapses to
            // a line and the solve in fill would divide by it.
            final double det = e1[0] * e2[1] - e2[0] * e1[1];
            if (Math.abs(det) < 1.0E-9) {
                continue;
            }
            // positive is 1 for up, south and east, whose face sits at coordinate+1 along its
            // axis; the other faces sit at the cell's own coordinate.
            final int positive = normal[0] + normal[1] + normal[2] > 0 ? 1 : 0;
            final float shade = SHADE[face];
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    for (int x = 0; x < sx; x++) {
                        final int color = colors[cells.index(x, y, z)];
                        if (color == 0) {
                            continue;
                        }
                        final int nx = x + normal[0];
                        final int ny = y + normal[1];
                        final int nz = z + normal[2];
                        // A face touching a non-empty neighbour inside the box is hidden and
                        // skipped; faces on the box boundary are always drawn. Overlaps among the
                        // remaining faces are settled by the depth test.
                        if (nx >= 0 && ny >= 0 && nz >= 0 && nx < sx && ny < sy && nz < sz
                                && colors[cells.index(nx, ny, nz)] != 0) {
                            continue;
                        }
                        // Corner of the face in cell units: the cell's minimum corner, moved by
                        // one along the normal's axis for positive faces.
                        final double cx = x + (along == 0 ? positive : 0);
                        final double cy = y + (along == 1 ? positive : 0);
                        final double cz = z + (along == 2 ? positive : 0);
                        final double ox = originX + axis[0][0] * cx + axis[1][0] * cy + axis[2][0] * cz;
                        final double oy = originY + axis[0][1] * cx + axis[1][1] * cy + axis[2][1] * cz;
                        final double oz = originZ + axis[0][2] * cx + axis[1][2] * cy + axis[2][2] * cz;
                        fill(image, depth, n, ox, oy, oz, e1, e2, det, shade(color, shade));
                    }
                }
            }
        }
        return shrink(image, n, size);
    }

    /** MapColor per palette id. Index 0 (air) is never drawn. */
    private static int[] paletteColors(final KineticBlockSnapshot snapshot) {
        final int[] colors = new int[snapshot.paletteSize()];
        for (int i = 1; i < colors.length; i++) {
            if (snapshot.isMissing(i)) {
                colors[i] = MISSING_COLOR;
                continue;
            }
            colors[i] = mapColor(snapshot.paletteState(i));
        }
        return colors;
    }

    private static int mapColor(final BlockState state) {
        try {
            // The color is looked up against an empty level at the origin, and air gives 0 so
            // those cells count as empty. Any runtime failure falls back to mid grey instead of
            // aborting the thumbnail.
            return state.isAir() ? 0 : state.getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).col;
        } catch (final RuntimeException e) {
            return 0x808080;
        }
    }

    /**
     * Scales each channel by the face brightness, which is at most 1, so channels stay in 0..255.
     * The result is always opaque and therefore nonzero even for black, which shrink relies on.
     * For example, 0x808080 at 0.5 gives 0xFF404040.
     */
    private static int shade(final int rgb, final float shade) {
        final int red = Math.round(((rgb >> 16) & 0xFF) * shade);
        final int green = Math.round(((rgb >> 8) & 0xFF) * shade);
        final int blue = Math.round((rgb & 0xFF) * shade);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /** Fills the parallelogram origin + u*e1 + v*e2 (u, v in [0, 1], slightly padded) with a depth test. */
    private static void fill(final int[] image, final double[] depth, final int n,
                             final double ox, final double oy, final double oz,
                             final double[] e1, final double[] e2, final double det, final int argb) {
        // Bounding box of the four projected corners, clamped to the image; if it lies fully
        // off-screen, a range comes out empty and nothing is drawn.
        final double minX = Math.min(Math.min(ox, ox + e1[0]), Math.min(ox + e2[0], ox + e1[0] + e2[0]));
        final double maxX = Math.max(Math.max(ox, ox + e1[0]), Math.max(ox + e2[0], ox + e1[0] + e2[0]));
        final double minY = Math.min(Math.min(oy, oy + e1[1]), Math.min(oy + e2[1], oy + e1[1] + e2[1]));
        final double maxY = Math.max(Math.max(oy, oy + e1[1]), Math.max(oy + e2[1], oy + e1[1] + e2[1]));
        final int x0 = Math.max(0, (int) Math.floor(minX));
        final int x1 = Math.min(n - 1, (int) Math.ceil(maxX));
        final int y0 = Math.max(0, (int) Math.floor(minY));
        final int y1 = Math.min(n - 1, (int) Math.ceil(maxY));
        // Padding u and v by 2% makes adjacent faces overlap slightly, so shared edges leave no
        // gap of unfilled pixels.
        final double lo = -0.02;
        final double hi = 1.02;
        for (int py = y0; py <= y1; py++) {
            // Pixels are sampled at their centres.
            final double dy = py + 0.5 - oy;
            for (int px = x0; px <= x1; px++) {
                final double dx = px + 0.5 - ox;
                // Cramer's rule solves d = u*e1 + v*e2 for the pixel offset d; points inside the
                // padded unit square belong to the face.
                final double u = (dx * e2[1] - e2[0] * dy) / det;
                if (u < lo || u > hi) {
                    continue;
                }
                final double v = (e1[0] * dy - dx * e1[1]) / det;
                if (v < lo || v > hi) {
                    continue;
                }
                // Depth is interpolated across the face. A strictly nearer z replaces the stored
                // pixel; on a tie, the face drawn first keeps it.
                final double z = oz + u * e1[2] + v * e2[2];
                final int pixel = py * n + px;
                if (z <= depth[pixel]) {
                    continue;
                }
                depth[pixel] = z;
                image[pixel] = argb;
            }
        }
    }

    /** Box filter from the supersampled image down to size x size. */
    private static int[] shrink(final int[] image, final int n, final int size) {
        final int[] out = new int[size * size];
        final int samples = SUPERSAMPLE * SUPERSAMPLE;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int covered = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                for (int sy = 0; sy < SUPERSAMPLE; sy++) {
                    for (int sx = 0; sx < SUPERSAMPLE; sx++) {
                        // Reads the SUPERSAMPLE x SUPERSAMPLE block of working pixels behind
                        // output pixel (x, y).
                        final int argb = image[(y * SUPERSAMPLE + sy) * n + x * SUPERSAMPLE + sx];
                        // 0 marks an uncovered sample, because render writes only opaque colors.
                        if (argb == 0) {
                            continue;
                        }
                        covered++;
                        red += (argb >> 16) & 0xFF;
                        green += (argb >> 8) & 0xFF;
                        blue += argb & 0xFF;
                    }
                }
                if (covered == 0) {
                    continue;
                }
                /* Alpha is coverage; color is the average of the covered samples, not premultiplied. */
                out[y * size + x] = ((covered * 255 / samples) << 24)
                        | ((red / covered) << 16) | ((green / covered) << 8) | (blue / covered);
            }
        }
        return out;
    }

    /** Minimal 8-bit RGBA PNG encoder, without row filtering. */
    public static byte[] encodePng(final int[] argb, final int width, final int height) {
        // Extra entries past width*height are ignored.
        if (width <= 0 || height <= 0 || argb.length < width * height) {
            throw new IllegalArgumentException("bad image size");
        }
        try {
            final ByteArrayOutputStream raw = new ByteArrayOutputStream();
            // The try block closes the deflate stream, which finishes the compressed data before
            // raw is read for IDAT. Closing does not end a deflater the caller supplied, so the
            // finally block frees its native memory.
            final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, deflater)) {
                // Each row begins with filter-type byte 0 (None), left at zero from allocation,
                // followed by R, G, B, A per pixel.
                final byte[] row = new byte[1 + width * 4];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        final int pixel = argb[y * width + x];
                        row[1 + x * 4] = (byte) (pixel >> 16);
                        row[2 + x * 4] = (byte) (pixel >> 8);
                        row[3 + x * 4] = (byte) pixel;
                        row[4 + x * 4] = (byte) (pixel >>> 24);
                    }
                    deflate.write(row);
                }
            } finally {
                deflater.end();
            }
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(png);
            // The fixed 8-byte PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            final ByteArrayOutputStream header = new ByteArrayOutputStream();
            final DataOutputStream headerOut = new DataOutputStream(header);
            headerOut.writeInt(width);
            headerOut.writeInt(height);
            // Bit depth 8, color type 6 (RGBA), then compression, filter and interlace methods all
            // 0.
            headerOut.write(new byte[]{8, 6, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            // All compressed pixel data goes into a single IDAT chunk.
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (final IOException e) {
            // The streams are in memory, so an IOException is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException("Cannot encode a thumbnail", e);
        }
    }

    /**
     * Writes one PNG chunk: length, type, data, then a CRC-32 over type and data. Casting the CRC
     * to int keeps its 32 bits for writeInt.
     */
    private static void chunk(final DataOutputStream out, final String type, final byte[] data) throws IOException {
        final byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        final CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
