/*
 * Draws a configured controller table's map as one flat textured quad over the table's full
 * footprint, then prints grid labels in the margin strips around it. The texture and the margin
 * width both come from MapTableWorldMapTextureCache. Nothing is drawn when the table is not the
 * controller, is not configured, or has no texture yet. register must be called during the
 * renderer registration event so that the game builds one instance per context.
 */
package com.example.blankmod.client;

import com.example.blankmod.MapGridDefinition;
import com.example.blankmod.MapTableBlockEntity;
import com.example.blankmod.ModBlockEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class MapTableRenderer implements BlockEntityRenderer<MapTableBlockEntity> {
    /**
     * The quad sits just above local height 1, and the text is raised 0.002 more so that it lies
     * on top of the map.
     */
    private static final float SURFACE_Y = 1.002F;
    private static final float EDGE_INSET = 0.015F;

    private final Font font;

    public MapTableRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.MAP_TABLE.get(), MapTableRenderer::new);
    }

    @Override
    public void render(MapTableBlockEntity table, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Only the controller block draws, and it covers the whole table, so the other blocks draw
        // nothing.
        if (!table.isController() || !table.definition().configured()) {
            return;
        }

        ResourceLocation texture = MapTableWorldMapTextureCache.textureFor(table);
        if (texture == null) {
            return;
        }

        float x0 = EDGE_INSET;
        float z0 = EDGE_INSET;
        float x1 = table.tableWidth() - EDGE_INSET;
        float z1 = table.tableDepth() - EDGE_INSET;
        // The cutout-no-cull type draws the quad from both sides, so the order of its corners does
        // not decide whether it is visible.
        VertexConsumer vertices = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Full brightness makes the map look the same in any light, so the packedLight argument is
        // ignored.
        int mapLight = LightTexture.FULL_BRIGHT;
        // U follows x and V follows z, so texture pixel rows line up with the table's depth,
        // matching how the texture cache lays pixels out.
        vertex(vertices, poseStack, x0, SURFACE_Y, z0, 0.0F, 0.0F, mapLight, packedOverlay);
        vertex(vertices, poseStack, x0, SURFACE_Y, z1, 0.0F, 1.0F, mapLight, packedOverlay);
        vertex(vertices, poseStack, x1, SURFACE_Y, z1, 1.0F, 1.0F, mapLight, packedOverlay);
        vertex(vertices, poseStack, x1, SURFACE_Y, z0, 1.0F, 0.0F, mapLight, packedOverlay);

        renderConfirmedLabels(table, poseStack, buffers);
    }

    private void renderConfirmedLabels(MapTableBlockEntity table, PoseStack poseStack, MultiBufferSource buffers) {
        MapGridDefinition definition = table.definition();
        int columns = definition.columns();
        int rows = definition.rows();
        float margin = MapTableWorldMapTextureCache.LABEL_MARGIN_BLOCKS;
        // Worked values: the margin is 8 / 64 = 0.125 blocks, so a 3-block-wide table with 4
        // columns has 2.75 blocks of content, cells 0.6875 wide, and column 0 centred at x =
        // 0.46875.
        float contentWidth = Math.max(0.01F, table.tableWidth() - margin * 2.0F);
        float contentDepth = Math.max(0.01F, table.tableDepth() - margin * 2.0F);
        float cellWidth = contentWidth / columns;
        float cellDepth = contentDepth / rows;

        for (int column = 0; column < columns; column++) {
            String label = MapGridDefinition.columnName(column);
            float centerX = margin + cellWidth * (column + 0.5F);
            // Column letters are drawn in both the near and far margin strips, and row numbers,
            // counted from 1, in both side strips; 0.02 is kept free around each label.
            drawLabel(poseStack, buffers, label, centerX, margin * 0.5F, cellWidth - 0.02F, margin - 0.02F);
            drawLabel(poseStack, buffers, label, centerX, table.tableDepth() - margin * 0.5F, cellWidth - 0.02F, margin - 0.02F);
        }
        for (int row = 0; row < rows; row++) {
            String label = Integer.toString(row + 1);
            float centerZ = margin + cellDepth * (row + 0.5F);
            drawLabel(poseStack, buffers, label, margin * 0.5F, centerZ, margin - 0.02F, cellDepth - 0.02F);
            drawLabel(poseStack, buffers, label, table.tableWidth() - margin * 0.5F, centerZ, margin - 0.02F, cellDepth - 0.02F);
        }
    }

    private void drawLabel(PoseStack poseStack, MultiBufferSource buffers, String label,
                           float centerX, float centerZ, float maxWidth, float maxDepth) {
        // The scale makes the text fit its box in both directions and is capped at 0.0125; a label
        // 20 font units wide in a 0.1-block box gets 0.005. Below 0.0035 it is skipped instead of
        // drawn unreadably small.
        float widthScale = Math.max(0.0F, maxWidth) / Math.max(1, font.width(label));
        float depthScale = Math.max(0.0F, maxDepth) / Math.max(1, font.lineHeight);
        float scale = Math.min(0.0125F, Math.min(widthScale, depthScale));
        if (scale < 0.0035F) {
            return;
        }

        float textWidth = font.width(label);
        float textHeight = font.lineHeight * scale;
        poseStack.pushPose();
        // Turning -90° about X and flipping the Y scale lays the text flat with its lines running
        // toward +z, so starting half the scaled height back centres it on centerZ; x is centred
        // by the -textWidth / 2 offset.
        poseStack.translate(centerX, SURFACE_Y + 0.002F, centerZ - textHeight * 0.5F);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.scale(scale, -scale, scale);
        font.drawInBatch(label, -textWidth * 0.5F, 0.0F, 0xFF241B12, false,
            poseStack.last().pose(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(MapTableBlockEntity table) {
        return table.mapRenderBounds();
    }

    private static void vertex(VertexConsumer vertices, PoseStack poseStack, float x, float y, float z,
                               float u, float v, int packedLight, int packedOverlay) {
        vertices.addVertex(poseStack.last(), x, y, z)
            .setColor(255, 255, 255, 255)
            .setUv(u, v)
            .setOverlay(packedOverlay)
            .setLight(packedLight)
            .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
    }
}
