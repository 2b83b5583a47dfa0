/*
 * Draws a thermal mask for the FPV and observation cameras: while thermal mode is active,
 * light-emitting blocks near the camera and nearby entities are drawn as solid shapes into a
 * separate mask target. A client tick handler fills the hot-block list through an incremental scan
 * of a box around the camera, spread over several ticks. The render handler reads that list once
 * per frame after particles are drawn. The two handlers share only the static scan state below,
 * which the tick handler resets whenever thermal mode is off or no level is loaded.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class FpvThermalTargetRenderer {
    /**
     * Opaque white in ARGB, so every heat-source box is drawn in one flat colour.
     */
    private static final int MASK_COLOR = 0xFFFFFFFF;
    /**
     * Scan box half-extents: 24 horizontally and 16 vertically give 49 x 49 x 33 = 79,233
     * positions per full scan.
     */
    private static final int HEAT_SCAN_RADIUS = 24;
    private static final int HEAT_SCAN_VERTICAL_RADIUS = 16;
    private static final int MAX_HEAT_BLOCKS = 1024;
    /**
     * At 4,096 positions per tick a full scan takes 20 ticks, since 79,233 / 4,096 rounds up to
     * 20.
     */
    private static final int HEAT_SCAN_BLOCKS_PER_TICK = 4096;
    private static final int HEAT_SCAN_REFRESH_TICKS = 20;
    /**
     * Squared block distance: the camera must move more than 8 blocks from the last scan centre
     * before a new centred scan is due.
     */
    private static final int HEAT_SCAN_RECENTER_DISTANCE_SQR = 64;
    /**
     * 256 blocks, squared.
     */
    private static final double ENTITY_RENDER_RANGE_SQR = 65_536.0;
    /**
     * Published result of the last completed scan, which drawHeatSources normally reads.
     */
    private static final List<BlockPos> HOT_BLOCKS = new ArrayList<>();
    /**
     * Positions found by the scan in progress; copied into HOT_BLOCKS only when the scan completes
     * or reaches MAX_HEAT_BLOCKS.
     */
    private static final List<BlockPos> SCANNED_HOT_BLOCKS = new ArrayList<>();
    private static BlockPos heatScanCenter;
    /**
     * Next linear index into the scan box, or -1 when no scan is running.
     */
    private static int heatScanCursor = -1;
    /**
     * Game time of the last completed scan; Long.MIN_VALUE means none yet.
     */
    private static long lastHeatScan = Long.MIN_VALUE;
    /**
     * Accepts and drops every vertex; drawEntities hands it out for any render type whose vertex
     * format neither mask shader draws, so those layers leave nothing in the mask.
     */
    private static final VertexConsumer DISCARD_VERTICES = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    };

    private FpvThermalTargetRenderer() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Dropping all state here means the next activation starts from an empty list with an
        // immediate scan, not from stale positions.
        if (!thermalActive(minecraft) || minecraft.level == null) {
            HOT_BLOCKS.clear();
            SCANNED_HOT_BLOCKS.clear();
            heatScanCenter = null;
            heatScanCursor = -1;
            lastHeatScan = Long.MIN_VALUE;
            return;
        }
        long now = minecraft.level.getGameTime();
        BlockPos cameraPos = BlockPos.containing(minecraft.gameRenderer.getMainCamera().getPosition());
        boolean recenter = heatScanCenter == null
                || heatScanCenter.distSqr(cameraPos) > HEAT_SCAN_RECENTER_DISTANCE_SQR;
        // The sentinel is tested first because now - Long.MIN_VALUE would overflow to a negative
        // value and never reach the refresh interval.
        boolean refresh = lastHeatScan == Long.MIN_VALUE || now - lastHeatScan >= HEAT_SCAN_REFRESH_TICKS;
        // A scan in progress finishes around its centre before a moving camera starts the next one.
        if (heatScanCursor < 0 && (recenter || refresh)) {
            beginHeatScan(cameraPos, recenter);
        }
        // Runs the first slice in the same tick a scan begins, and continues an unfinished scan on
        // later ticks.
        if (heatScanCursor >= 0) {
            scanHeatSourcesSlice(minecraft.level, now);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawing only at this stage builds the mask once per frame, after the world has already
        // written its depth.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (!thermalActive(minecraft) || minecraft.level == null) {
            return;
        }
        // Without a mask target there is nothing to draw into, so the frame is skipped.
        RenderTarget maskTarget = FpvObservationClient.thermalMaskTarget();
        if (maskTarget == null) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        RenderTarget mainTarget = minecraft.getMainRenderTarget();

        // Clearing to fully transparent leaves pixels with no hot shape empty. Copying the main
        // depth buffer makes mask shapes behind world geometry fail the depth test.
        maskTarget.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        maskTarget.clear(Minecraft.ON_OSX);
        maskTarget.copyDepthFrom(mainTarget);
        // Everything up to the finally block draws into the mask target. The main target is
        // rebound even if a draw throws, so later rendering does not go to the mask.
        maskTarget.bindWrite(true);
        try {
            SableClientCompat.renderThermalBlockGeometry(
                    minecraft.level,
                    FpvThermalShaderRegistration.blockMaskShader(),
                    camera,
                    event.getModelViewMatrix(),
                    event.getProjectionMatrix(),
                    partialTick);
            drawHeatSources(event.getPoseStack(), buffers, camera);
            // Each endBatch flushes its render type while the mask target is still bound; flushing
            // after the rebind would draw these shapes into the main target instead.
            buffers.endBatch(ThermalRenderTypes.STRUCTURE_MASK);
            drawEntities(event.getPoseStack(), buffers, minecraft, camera, partialTick, event.getFrustum());
            buffers.endBatch(ThermalRenderTypes.ENTITY_MASK);
        } finally {
            mainTarget.bindWrite(true);
        }
    }

    private static boolean thermalActive(Minecraft minecraft) {
        return (FpvClient.isActive() || ObservationCameraClient.isActive())
                && FpvObservationClient.mode() == FpvObservationMode.THERMAL
                && minecraft.player != null;
    }

    /**
     * A short recenter or a timed refresh keeps the previous result on screen. Only a jump of more
     * than 16 blocks (squared distance over 256) clears it, and drawHeatSources then shows the
     * partial scan until it completes.
     */
    private static void beginHeatScan(BlockPos center, boolean recenter) {
        if (recenter && heatScanCenter != null && heatScanCenter.distSqr(center) > 256.0D) {
            HOT_BLOCKS.clear();
        }
        heatScanCenter = center.immutable();
        heatScanCursor = 0;
        SCANNED_HOT_BLOCKS.clear();
    }

    /**
     * Walks at most HEAT_SCAN_BLOCKS_PER_TICK positions from the saved cursor, decoding each
     * linear index with x varying fastest, then z, then y. Example with width 49: index 2,500
     * gives x 1 and quotient 51, so z 2 and y 1, the block at centre plus (-23, -15, -22).
     */
    private static void scanHeatSourcesSlice(ClientLevel level, long gameTime) {
        int width = HEAT_SCAN_RADIUS * 2 + 1;
        int height = HEAT_SCAN_VERTICAL_RADIUS * 2 + 1;
        int total = width * width * height;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int stop = Math.min(total, heatScanCursor + HEAT_SCAN_BLOCKS_PER_TICK);
        while (heatScanCursor < stop && SCANNED_HOT_BLOCKS.size() < MAX_HEAT_BLOCKS) {
            int index = heatScanCursor++;
            int xIndex = index % width;
            index /= width;
            int zIndex = index % width;
            int yIndex = index / width;
            int y = heatScanCenter.getY() - HEAT_SCAN_VERTICAL_RADIUS + yIndex;
            // Rows outside the build height still use up their indices, so the total count and
            // progress stay the same near the world's top and bottom.
            if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) {
                continue;
            }
            cursor.set(
                heatScanCenter.getX() - HEAT_SCAN_RADIUS + xIndex,
                y,
                heatScanCenter.getZ() - HEAT_SCAN_RADIUS + zIndex);
            // Positions in unloaded chunks are skipped, not loaded.
            if (!level.hasChunkAt(cursor)) {
                continue;
            }
            BlockState state = level.getBlockState(cursor);
            // Any light-emitting block counts as a heat source; the position is copied because
            // cursor is reused for every index.
            if (state.getLightEmission(level, cursor) > 0) {
                SCANNED_HOT_BLOCKS.add(cursor.immutable());
            }
        }
        // Reaching MAX_HEAT_BLOCKS ends the scan early: the first 1,024 emitters in scan order are
        // published and the remaining positions are not visited.
        if (heatScanCursor >= total || SCANNED_HOT_BLOCKS.size() >= MAX_HEAT_BLOCKS) {
            HOT_BLOCKS.clear();
            HOT_BLOCKS.addAll(SCANNED_HOT_BLOCKS);
            heatScanCursor = -1;
            lastHeatScan = gameTime;
        }
    }

    private static void drawHeatSources(PoseStack poseStack, MultiBufferSource.BufferSource buffers, Vec3 camera) {
        VertexConsumer vertices = buffers.getBuffer(ThermalRenderTypes.STRUCTURE_MASK);
        poseStack.pushPose();
        // Box corners are in world coordinates, so shifting the pose by the camera position makes
        // them camera-relative.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        // Falls back to the in-progress list when no completed result is held, for example after a
        // long jump cleared HOT_BLOCKS.
        List<BlockPos> visibleHeat = HOT_BLOCKS.isEmpty() ? SCANNED_HOT_BLOCKS : HOT_BLOCKS;
        for (BlockPos hot : visibleHeat) {
            double x = hot.getX();
            double y = hot.getY();
            double z = hot.getZ();
            // One full unit cube per hot block, with all six faces.
            drawBox(vertices, poseStack, axisAlignedCorners(x, y, z, x + 1.0D, y + 1.0D, z + 1.0D));
        }
        poseStack.popPose();
    }

    private static void drawEntities(PoseStack poseStack, MultiBufferSource.BufferSource buffers, Minecraft minecraft,
                                     Vec3 camera, float partialTick, Frustum frustum) {
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        // maskedBuffers routes each requested layer by vertex format: entity-format layers go to
        // the entity mask, block-format layers to the block-entity mask, and any other layer is
        // discarded.
        boolean silhouetteShaderAvailable = FpvThermalShaderRegistration.entityMaskShader() != null;
        ShaderInstance blockShader = FpvThermalShaderRegistration.blockMaskShader();
        boolean blockShaderAvailable = blockShader != null;
        MultiBufferSource maskedBuffers = requested -> {
            if (requested.format() == DefaultVertexFormat.NEW_ENTITY && silhouetteShaderAvailable) {
                return buffers.getBuffer(ThermalRenderTypes.ENTITY_MASK);
            }
            if (requested.format() == DefaultVertexFormat.BLOCK && blockShaderAvailable) {
                return buffers.getBuffer(ThermalRenderTypes.BLOCK_ENTITY_MASK);
            }
            return DISCARD_VERTICES;
        };
        // With neither shader every layer would be discarded, so the entity loop is skipped.
        if (!silhouetteShaderAvailable && !blockShaderAvailable) {
            return;
        }
        if (blockShaderAvailable) {
            // Binds the block atlas as the block mask shader's first sampler before any
            // block-format layer is drawn.
            blockShader.setSampler("Sampler0", minecraft.getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS));
        }
        // Shadows are turned off so the dispatcher adds no shadow geometry to the mask, and are
        // restored in finally even if a renderer throws.
        dispatcher.setRenderShadow(false);
        try {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                // Skips the entity the FPV camera is viewing from, entities beyond 256 blocks and
                // those outside the view frustum.
                if (entity.isRemoved() || FpvClient.isViewingFrom(entity)
                        || entity.distanceToSqr(camera) > ENTITY_RENDER_RANGE_SQR
                        || !dispatcher.shouldRender(entity, frustum, camera.x, camera.y, camera.z)) {
                    continue;
                }
                // Positions are interpolated between the previous and current tick and made
                // camera-relative before being passed to the dispatcher.
                double x = Mth.lerp(partialTick, entity.xOld, entity.getX()) - camera.x;
                double y = Mth.lerp(partialTick, entity.yOld, entity.getY()) - camera.y;
                double z = Mth.lerp(partialTick, entity.zOld, entity.getZ()) - camera.z;
                dispatcher.render(entity, x, y, z,
                        Mth.lerp(partialTick, entity.yRotO, entity.getYRot()),
                        partialTick, poseStack, maskedBuffers,
                        LightTexture.FULL_BRIGHT);
            }
        } finally {
            dispatcher.setRenderShadow(true);
        }
        // Block-entity layers are flushed here; entity layers are flushed by the caller.
        buffers.endBatch(ThermalRenderTypes.BLOCK_ENTITY_MASK);
    }


    /**
     * Corner indices follow axisAlignedCorners (bit 0 max x, bit 1 max y, bit 2 max z). The six
     * quads are the min-z, max-z, min-y, max-y, min-x and max-x faces, in that order.
     */
    private static void drawBox(VertexConsumer vertices, PoseStack poseStack, Vec3[] c) {
        quad(vertices, poseStack, c[0], c[1], c[3], c[2]); quad(vertices, poseStack, c[4], c[6], c[7], c[5]);
        quad(vertices, poseStack, c[0], c[4], c[5], c[1]); quad(vertices, poseStack, c[2], c[3], c[7], c[6]);
        quad(vertices, poseStack, c[0], c[2], c[6], c[4]); quad(vertices, poseStack, c[1], c[5], c[7], c[3]);
    }


    private static void quad(VertexConsumer vertices, PoseStack poseStack, Vec3 a, Vec3 b, Vec3 c, Vec3 d) {
        vertex(vertices, poseStack, a); vertex(vertices, poseStack, b); vertex(vertices, poseStack, c); vertex(vertices, poseStack, d);
    }


    private static void vertex(VertexConsumer vertices, PoseStack poseStack, Vec3 point) {
        // Each vertex goes through the current pose matrix, so the camera translation set in
        // drawHeatSources applies.
        vertices.addVertex(poseStack.last().pose(), (float) point.x, (float) point.y, (float) point.z).setColor(MASK_COLOR);
    }


    /**
     * Index i takes maxX when bit 0 is set, maxY when bit 1 is set and maxZ when bit 2 is set;
     * index 5 (binary 101) is (maxX, minY, maxZ).
     */
    private static Vec3[] axisAlignedCorners(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        Vec3[] corners = new Vec3[8];
        for (int index = 0; index < corners.length; index++) {
            corners[index] = new Vec3((index & 1) == 0 ? minX : maxX, (index & 2) == 0 ? minY : maxY,
                (index & 4) == 0 ? minZ : maxZ);
        }
        return corners;
    }
}
