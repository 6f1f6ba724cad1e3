// Stand-in for blaze3d's RenderSystem: keeps the projection stack and hands out plain device objects.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class RenderSystem {
    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Deque<GpuBufferSlice> SAVED = new ArrayDeque<>();
    private static GpuBufferSlice projection;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static void backupProjectionMatrix() {
        SAVED.push(projection == null ? new GpuBufferSlice() : projection);
    }

    /**
     * The projection type is ignored here.
     */
    public static void setProjectionMatrix(GpuBufferSlice slice, ProjectionType type) {
        projection = slice;
    }

    public static void restoreProjectionMatrix() {
        projection = SAVED.pop();
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return new AutoStorageIndexBuffer();
    }

    public static DynamicUniforms getDynamicUniforms() {
        return new DynamicUniforms();
    }

    public static SamplerCache getSamplerCache() {
        return new SamplerCache();
    }

    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            return new GpuBuffer();
        }

        public VertexFormat.IndexType type() {
            // Always INT here; the real buffer picks SHORT while its indices fit in 16 bits.
            return VertexFormat.IndexType.INT;
        }
    }

    public static final class DynamicUniforms {
        /**
         * Inputs are ignored and an empty slice is returned; the real one writes them into a
         * uniform buffer.
         */
        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f color, Vector3f offset, Matrix4f texture) {
            return new GpuBufferSlice();
        }
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filter) {
            return new GpuSampler(filter);
        }
    }
}
