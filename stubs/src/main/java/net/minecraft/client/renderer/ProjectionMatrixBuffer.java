// Stand-in for Minecraft's ProjectionMatrixBuffer: turns a matrix into an opaque uniform slice.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class ProjectionMatrixBuffer implements AutoCloseable {
    public ProjectionMatrixBuffer(String label) {
    }

    public GpuBufferSlice getBuffer(Matrix4f matrix) {
        // Ignores the matrix and returns a fresh empty slice on each call.
        return new GpuBufferSlice();
    }

    @Override
    public void close() {
    }
}
