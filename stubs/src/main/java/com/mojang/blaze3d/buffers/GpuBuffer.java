// Stand-in for blaze3d's GpuBuffer: holds the uploaded bytes' size and whether it was closed; no GPU.
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    private final int size;
    private boolean closed;

    public GpuBuffer(int size) {
        this.size = size;
    }

    public int size() {
        return size;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
