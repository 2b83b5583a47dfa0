/*
 * Defines the line render type for target brackets. It draws 2-pixel translucent lines with depth
 * testing and culling off and only colour written, so brackets never hide anything drawn after
 * them. The class extends RenderType only to reach the protected create method and the state
 * shards.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderType;

final class ObservationRenderTypes extends RenderType {
    // Target brackets: lines drawn through walls.
    static final RenderType BRACKETS = create(
            "blankmod_observation_brackets",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            1536,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new LineStateShard(OptionalDouble.of(2.0D)))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(NO_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * Private and only passes its arguments through; BRACKETS is built with create, not by
     * instantiating this class.
     */
    private ObservationRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
                                   boolean hasCrumbling, boolean translucent, Runnable setup, Runnable clear) {
        super(name, format, mode, size, hasCrumbling, translucent, setup, clear);
    }
}
