/*
 * Stores artillery markers synced from the server and draws them on the client. Sync payloads add
 * or replace entries by marker id, removals drop them, and the map is emptied on any tick without
 * a loaded level. In the after-particles stage, markers sharing the wearer's goggle frequency and
 * dimension are drawn as tall vertical beams with a small cross at the base.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.SoundWheelNetworking;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class ArtilleryMarkerClient {
    /**
     * Keyed by marker id, so a repeated sync for the same id replaces the earlier view.
     */
    private static final Map<UUID, MarkerView> MARKERS = new HashMap<>();
    private static final int RGB = 0xF6D365;

    private ArtilleryMarkerClient() {
    }

    public static void accept(SoundWheelNetworking.MarkerSyncPayload payload) {
        // The frequency is clamped with the goggles' own clamp before storing, so it is compared
        // against the viewer's frequency on the same scale.
        MARKERS.put(payload.markerId(), new MarkerView(payload.dimensionId(), payload.position(),
                ArtilleryExpertGogglesItem.clampFrequencyId(payload.frequencyId()), payload.expiresAt()));
    }

    public static void remove(UUID markerId) {
        MARKERS.remove(markerId);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            // Leaving a world drops every marker, so none appear in the next level.
            MARKERS.clear();
            return;
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawing happens at a single stage per frame, and returns early when no markers are
        // stored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || MARKERS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null
                || !ArtilleryExpertGogglesItem.isWornBy(minecraft.player)) {
            return;
        }

        int viewerFrequency = ArtilleryExpertGogglesItem.frequencyId(minecraft.player.getItemBySlot(EquipmentSlot.HEAD));
        String viewerDimension = minecraft.level.dimension().location().toString();
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());

        // Splits the fixed color into 0–255 channels for the vertex colors.
        int red = (RGB >> 16) & 0xFF;
        int green = (RGB >> 8) & 0xFF;
        int blue = RGB & 0xFF;
        pose.pushPose();
        // Translating by the negative camera position lets world coordinates be passed straight in
        // as vertex positions.
        pose.translate(-camera.x, -camera.y, -camera.z);
        for (MarkerView marker : MARKERS.values()) {
            if (marker.frequencyId() != viewerFrequency
                    || !marker.dimensionId().equals(viewerDimension)) {
                continue;
            }
            Vec3 base = marker.position();
            // The line render type consumes vertices in pairs: a beam from the base to 96 blocks
            // above it, then two 1.2-block segments crossing 0.05 above the base along x and z.
            Vec3 top = base.add(0.0, 96.0, 0.0);
            add(lines, pose, base, red, green, blue);
            add(lines, pose, top, red, green, blue);
            add(lines, pose, base.add(-0.6, 0.05, 0.0), red, green, blue);
            add(lines, pose, base.add(0.6, 0.05, 0.0), red, green, blue);
            add(lines, pose, base.add(0.0, 0.05, -0.6), red, green, blue);
            add(lines, pose, base.add(0.0, 0.05, 0.6), red, green, blue);
        }
        pose.popPose();
        // Flushes the line batch now so the markers render within this stage.
        buffer.endBatch(RenderType.lines());
    }

    private static void add(VertexConsumer lines, PoseStack pose, Vec3 point, int red, int green, int blue) {
        // Every vertex is fully opaque and uses an upward normal under the current pose.
        lines.addVertex(pose.last(), (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, 255)
                .setNormal(pose.last(), 0.0f, 1.0f, 0.0f);
    }

    private record MarkerView(String dimensionId, Vec3 position, int frequencyId, long expiresAt) {
    }
}
