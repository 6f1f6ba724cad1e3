// Stand-in for blaze3d's GpuDevice: creates plain buffer and encoder objects.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    /**
     * The data is ignored; the real device uploads it.
     */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer();
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
