/*
 * Block entity renderer that draws a red outline cube around a fire control computer block whose
 * IN_POSITION state is true. The static register method hooks its constructor into the renderer
 * registration event.
 */
package com.example.blankmod.client;

import com.example.blankmod.FireControlComputerBlock;
import com.example.blankmod.FireControlComputerBlockEntity;
import com.example.blankmod.ModBlockEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class FireControlComputerRenderer implements BlockEntityRenderer<FireControlComputerBlockEntity> {
    public FireControlComputerRenderer(BlockEntityRendererProvider.Context context) {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.FIRE_CONTROL_COMPUTER.get(), FireControlComputerRenderer::new);
    }

    @Override
    public void render(
        FireControlComputerBlockEntity computer,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource buffers,
        int packedLight,
        int packedOverlay
    ) {
        // The flag is read from the block state, so the outline appears and disappears with state
        // changes.
        if (!computer.getBlockState().getValue(FireControlComputerBlock.IN_POSITION)) {
            return;
        }
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        // The pose stack starts at the block's corner. The bounds reach 0.002 past the unit cube
        // on each side so the lines don't z-fight with the block faces. The colour is nearly pure
        // red (RGB 1, 0.05, 0.05) at full alpha.
        LevelRenderer.renderLineBox(
            poseStack,
            lines,
            -0.002,
            -0.002,
            -0.002,
            1.002,
            1.002,
            1.002,
            1.0F,
            0.05F,
            0.05F,
            1.0F
        );
    }
}
