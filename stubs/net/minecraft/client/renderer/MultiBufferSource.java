// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // One builder per render type; ending a batch draws it through the type (a sink).
    class BufferSource implements MultiBufferSource {
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();

        public BufferSource() {}

        /**
         * Keeps builders open until endBatch; the game ends the prior shared-buffer type's batch
         * when another unfixed type is requested.
         */
        @Override public VertexConsumer getBuffer(RenderType renderType) {
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }
        public void endBatch() { for (RenderType type : startedBuilders.keySet().toArray(new RenderType[0])) endBatch(type); }
        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder == null) return;
            MeshData mesh = builder.build();
            if (mesh != null) renderType.draw(mesh);
        }
    }
}
