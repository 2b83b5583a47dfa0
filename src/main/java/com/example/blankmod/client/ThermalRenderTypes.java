/*
 * Defines three render types for a thermal mask pass. The class extends RenderType only to reach
 * its protected create method and shard constants, and nothing else ever instantiates it. All
 * three draw quads with LEQUAL depth testing, no face culling and a colour-only write mask, so the
 * masks are depth-tested against the existing scene but leave the depth buffer unchanged. They
 * differ in vertex format and shader: entity-format vertices with a shader from
 * FpvThermalShaderRegistration, plain position-colour vertices with the vanilla position-colour
 * shader, and block-format vertices sampled from the block atlas with a second registered shader.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

final class ThermalRenderTypes extends RenderType {
    /**
     * The shader is passed as a method reference, so FpvThermalShaderRegistration is asked for it
     * each time the type is set up rather than once when this class loads. The two false flags
     * turn off crumbling and sorting on upload, and 4096 is the initial buffer size.
     */
    static final RenderType ENTITY_MASK = create(
            "blankmod_thermal_entity_mask",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(FpvThermalShaderRegistration::entityMaskShader))
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    static final RenderType STRUCTURE_MASK = create(
            "blankmod_thermal_structure_mask",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    static final RenderType BLOCK_ENTITY_MASK = create(
            "blankmod_thermal_block_entity_mask",
            DefaultVertexFormat.BLOCK,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(FpvThermalShaderRegistration::blockMaskShader))
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            TextureAtlas.LOCATION_BLOCKS, false, false))
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * This constructor exists only because a subclass of RenderType must declare one that matches
     * the superclass; it is private, and every instance comes from the static create calls above.
     */
    private ThermalRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
                               boolean hasCrumbling, boolean translucent, Runnable setup, Runnable clear) {
        super(name, format, mode, size, hasCrumbling, translucent, setup, clear);
    }
}
