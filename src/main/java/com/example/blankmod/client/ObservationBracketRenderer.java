/*
 * Keeps a client-side table of observed structures, one entry per group and structure pair, and
 * draws fading corner brackets and a text label for them in the world. Sync payloads go to accept,
 * which adds or updates entries, and remove drops a whole group. Each client tick discards expired
 * entries and samples each structure's centre to estimate its speed. Each frame, render draws
 * brackets for every entry that has a pose and labels only the primary ones. The static table is
 * cleared when the level is gone or the player logs out.
 */
package com.example.blankmod.client;

import com.example.blankmod.FpvNetworking;
import com.example.blankmod.IffResolver;
import com.example.blankmod.SoundWheelConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class ObservationBracketRenderer {
    /**
     * Each bracket arm runs 18% of the way along an edge from its corner. The map's key is the
     * group and structure pair, so a second payload for the same pair updates the existing entry
     * instead of adding one.
     */
    private static final long FADE_TICKS = 100L; private static final double CORNER_SEGMENT_FRACTION = 0.18; private static final Map<MemberKey, View> ACTIVE = new HashMap<>(); private ObservationBracketRenderer() { }
    public static void accept(final FpvNetworking.ObservationSyncPayload payload) {
        // An out-of-range status index is clamped to the nearest valid constant: -3 becomes the
        // first and 7 becomes the last.
        final IffResolver.Status status = IffResolver.Status.values()[Math.clamp(payload.iffStatus(), 0, IffResolver.Status.values().length - 1)]; final MemberKey key = new MemberKey(payload.groupId(), payload.structureId()); final View current = ACTIVE.get(key);
        // On an update, the creation tick, reported position and motion samples are kept, so the
        // speed estimate carries on across payloads. Only status, bounds, grid label, expiry and
        // the primary flag are replaced.
        if (current == null) ACTIVE.put(key, new View(payload.groupId(), payload.structureId(), status, payload.localBounds(), payload.reportedPosition(), payload.gridLabel(), payload.createdAt(), payload.expiresAt(), payload.primary()));
        else {current.status = status; current.localBounds = payload.localBounds(); current.gridLabel = payload.gridLabel(); current.expiresAt = payload.expiresAt(); current.primary = payload.primary();}
    }
    /**
     * Drops every structure entry that belongs to the given group.
     */
    public static void remove(final UUID groupId) { ACTIVE.keySet().removeIf(key -> key.groupId().equals(groupId)); }
    /**
     * Entries expire once the game time reaches expiresAt. Speed is in blocks per second: 0.5
     * blocks moved over one tick gives 0.5 * 20 / 1 = 10.0. The first sample only records a
     * centre. A tick with no pose leaves lastSampleTick unchanged, so the next delta covers the
     * gap.
     */
    @SubscribeEvent public static void tick(final ClientTickEvent.Post event) {final Minecraft minecraft = Minecraft.getInstance(); if (minecraft.level == null) {ACTIVE.clear(); return;} final long now = minecraft.level.getGameTime(); ACTIVE.values().removeIf(view -> now >= view.expiresAt); for (final View view : ACTIVE.values()) {final SableClientCompat.ObservationPose pose = SableClientCompat.observationPose(minecraft.level, view.structureId, view.localBounds, 1.0F); if (pose == null) continue; if (view.lastCenter != null && now > view.lastSampleTick) view.speed = view.lastCenter.distanceTo(pose.center()) * 20.0 / (now - view.lastSampleTick); view.lastCenter = pose.center(); view.lastSampleTick = now;}}
    @SubscribeEvent public static void render(final RenderLevelStageEvent event) {
        // Brackets are drawn only once per frame, at the after-particles stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        final Minecraft minecraft = Minecraft.getInstance(); if (minecraft.level == null || minecraft.player == null) return;
        // Translating by the negative camera position lets world-space corners be passed straight
        // to the vertex calls. Labels are collected first and drawn after the bracket batch.
        final long now = minecraft.level.getGameTime(); final float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false); final Vec3 camera = event.getCamera().getPosition(); final PoseStack pose = event.getPoseStack(); final MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource(); final VertexConsumer consumer = buffers.getBuffer(ObservationRenderTypes.BRACKETS); pose.pushPose(); pose.translate(-camera.x, -camera.y, -camera.z); final List<Label> labels = new ArrayList<>();
        // Alpha follows the fade curve, so brackets dim during the final FADE_TICKS. A label is
        // anchored at corner index 3 and only appears for primary entries.
        for (final View view : ACTIVE.values()) {final SableClientCompat.ObservationPose observation = SableClientCompat.observationPose(minecraft.level, view.structureId, view.localBounds, partial); if (observation == null) continue; final float fade = fade(now, view.expiresAt); final int rgb = color(view.status); final int alpha = Math.clamp(Math.round(255.0F * fade), 0, 255); drawCorners(consumer, pose, observation.corners(), rgb, alpha); if (view.primary) labels.add(new Label(view, observation.center(), observation.corners()[3], fade));}
        // The pose is popped before the labels because renderLabel pushes its own transform on the
        // same stack. The bracket batch is flushed before any text goes into the buffers.
        pose.popPose(); buffers.endBatch(ObservationRenderTypes.BRACKETS); for (final Label label : labels) renderLabel(label, event, buffers, camera, now); buffers.endBatch();
    }
    // Corner indices differ by one bit per axis, so index ^ 1, ^ 2 and ^ 4 are the three neighbouring corners.
    private static void drawCorners(final VertexConsumer consumer, final PoseStack pose, final Vec3[] corners, final int rgb, final int alpha) {final int red = (rgb >> 16) & 0xFF; final int green = (rgb >> 8) & 0xFF; final int blue = rgb & 0xFF; for (int index = 0; index < corners.length; ++index) {final Vec3 corner = corners[index]; segment(consumer, pose, corner, corner.lerp(corners[index ^ 1], CORNER_SEGMENT_FRACTION), red, green, blue, alpha); segment(consumer, pose, corner, corner.lerp(corners[index ^ 2], CORNER_SEGMENT_FRACTION), red, green, blue, alpha); segment(consumer, pose, corner, corner.lerp(corners[index ^ 4], CORNER_SEGMENT_FRACTION), red, green, blue, alpha);}}
    /**
     * Each segment adds a start and an end vertex, so the bracket render type receives vertices in
     * pairs.
     */
    private static void segment(final VertexConsumer consumer, final PoseStack pose, final Vec3 start, final Vec3 end, final int red, final int green, final int blue, final int alpha) {add(consumer, pose, start, red, green, blue, alpha); add(consumer, pose, end, red, green, blue, alpha);}
    /**
     * The normal is a fixed upward vector, because line vertices take a normal but the brackets do
     * not depend on lighting.
     */
    private static void add(final VertexConsumer consumer, final PoseStack pose, final Vec3 point, final int red, final int green, final int blue, final int alpha) {consumer.addVertex(pose.last(), (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);}
    /**
     * Remaining seconds round up and never go below zero: 21 ticks left gives (21 + 19) / 20 = 2.
     * The grid line is left out when the label is empty. The text sits 0.35 above the anchor
     * corner and turns with the camera. The negative y scale stops the text rendering upside down.
     * See-through mode keeps it visible behind blocks, and each line moves down by the font height
     * plus one.
     */
    private static void renderLabel(final Label label, final RenderLevelStageEvent event, final MultiBufferSource buffers, final Vec3 camera, final long now) {final Minecraft minecraft = Minecraft.getInstance(); final View view = label.view(); final int rgb = color(view.status); final int alpha = Math.clamp(Math.round(255.0F * label.fade()), 0, 255); final int color = (alpha << 24) | rgb; final BlockPos pos = BlockPos.containing(label.center()); final double range = camera.distanceTo(label.center()); final long seconds = Math.max(0L, (view.expiresAt - now + 19L) / 20L); final List<Component> lines = new ArrayList<>(); lines.add(Component.translatable("hud.blankmod.fpv.observation." + view.status.name().toLowerCase(Locale.ROOT))); if (!view.gridLabel.isEmpty()) lines.add(Component.translatable("hud.blankmod.fpv.grid", view.gridLabel)); lines.add(Component.translatable("hud.blankmod.fpv.position", pos.getX(), pos.getY(), pos.getZ())); lines.add(Component.translatable("hud.blankmod.fpv.range", String.format(Locale.ROOT, "%.1f", range))); lines.add(Component.translatable("hud.blankmod.fpv.target_speed", String.format(Locale.ROOT, "%.1f", view.speed))); lines.add(Component.translatable("hud.blankmod.fpv.remaining", seconds)); final PoseStack pose = event.getPoseStack(); pose.pushPose(); final Vec3 anchor = label.anchor().add(0.0, 0.35, 0.0); pose.translate(anchor.x - camera.x, anchor.y - camera.y, anchor.z - camera.z); pose.mulPose(event.getCamera().rotation()); pose.scale(0.018F, -0.018F, 0.018F); final Font font = minecraft.font; float y = 0.0F; for (final Component line : lines) {font.drawInBatch(line, 0.0F, y, color, false, pose.last().pose(), buffers, Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT); y += font.lineHeight + 1.0F;} pose.popPose();}
    // Smoothstep over the last FADE_TICKS ticks before expiry.
    private static float fade(final long now, final long expiresAt) {final float phase = Math.clamp((expiresAt - now) / (float) FADE_TICKS, 0.0F, 1.0F); return phase * phase * (3.0F - 2.0F * phase);}
    /**
     * Colours are read from config on every call, so changes show on the next frame. The switch
     * covers all three statuses without a default.
     */
    private static int color(final IffResolver.Status status) {return switch (status) {case FRIENDLY -> SoundWheelConfig.OBSERVATION_FRIENDLY_COLOR.get(); case UNKNOWN -> SoundWheelConfig.OBSERVATION_UNKNOWN_COLOR.get(); case HOSTILE -> SoundWheelConfig.OBSERVATION_HOSTILE_COLOR.get();};}
    /**
     * Clearing on logout stops entries from one session showing up in the next.
     */
    @SubscribeEvent public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) { ACTIVE.clear(); }
    /**
     * Label holds a snapshot of one frame: the interpolated centre, the anchor corner and the fade
     * value used for its alpha.
     */
    private record MemberKey(UUID groupId, UUID structureId) { } private record Label(View view, Vec3 center, Vec3 anchor, float fade) { } private static final class View {
        /**
         * lastCenter stays null until the first tick sample, and speed stays 0 until there are two
         * samples.
         */
        private final UUID groupId; private final UUID structureId; private IffResolver.Status status; private AABB localBounds; private final BlockPos reportedPosition; private String gridLabel; private final long createdAt; private long expiresAt; private boolean primary; private Vec3 lastCenter; private long lastSampleTick; private double speed;
        private View(final UUID groupId, final UUID structureId, final IffResolver.Status status, final AABB localBounds, final BlockPos reportedPosition, final String gridLabel, final long createdAt, final long expiresAt, final boolean primary) {this.groupId = groupId; this.structureId = structureId; this.status = status; this.localBounds = localBounds; this.reportedPosition = reportedPosition; this.gridLabel = gridLabel; this.createdAt = createdAt; this.expiresAt = expiresAt; this.primary = primary;}
    }
}
