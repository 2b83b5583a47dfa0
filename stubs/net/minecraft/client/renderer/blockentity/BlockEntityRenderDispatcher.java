// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;

// Renderers are made from the registered providers on reload (the first look-up reloads if nothing did yet).
public class BlockEntityRenderDispatcher {
    private final Minecraft minecraft;
    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    public BlockEntityRenderDispatcher(Minecraft minecraft) { this.minecraft = minecraft; }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(this, minecraft.getItemRenderer(), minecraft.getEntityRenderDispatcher(), minecraft.font));
    }
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        if (renderers == null) onResourceManagerReload(minecraft.getResourceManager());
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Unlike the game, neither the renderer's shouldRender distance test nor the block state's
        // validity for the type is checked before drawing.
        if (renderer == null || !blockEntity.hasLevel()) return;
        int light = LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos());
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, light, OverlayTexture.NO_OVERLAY);
    }
}
