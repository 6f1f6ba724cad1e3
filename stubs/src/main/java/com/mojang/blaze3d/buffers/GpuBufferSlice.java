// Stand-in for blaze3d's GpuBufferSlice: an opaque handle to part of a GPU buffer.
package com.mojang.blaze3d.buffers;

/**
 * Empty here; the game's slice records a buffer, an offset and a length.
 */
public final class GpuBufferSlice {
}
