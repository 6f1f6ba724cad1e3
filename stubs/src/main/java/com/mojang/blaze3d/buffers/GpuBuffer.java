// Stand-in for blaze3d's GpuBuffer: a handle to uploaded bytes; no GPU.
package com.mojang.blaze3d.buffers;

/**
 * close does nothing here, while the game's buffers release their GPU storage.
 */
public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_VERTEX = 32;

    @Override
    public void close() {
    }
}
