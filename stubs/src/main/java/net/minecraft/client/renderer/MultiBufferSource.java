// Stand-in for Minecraft's MultiBufferSource: one counting buffer per render type; ending a batch drops it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new BufferBuilder(new ByteBufferBuilder(t.bufferSize()), t.mode(), t.format()));
        }

        public void endBatch() {
            // Drops the buffers without drawing them, unlike Minecraft, where ending a batch draws
            // them.
            open.clear();
        }

        public void endBatch(RenderType type) {
            open.remove(type);
        }
    }
}
