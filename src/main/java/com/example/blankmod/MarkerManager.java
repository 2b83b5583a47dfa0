/*
 * Keeps at most one map marker per player in a static map keyed by the creator's UUID, and syncs
 * it to players whose worn goggles are tuned to the marker's frequency. placeMarker replaces a
 * creator's marker, tells viewers of the old one to drop it, then announces and sends the new one.
 * updateMarker and removeMarkerInSight change or delete a marker without a fresh announcement. The
 * server tick handler resends every marker to its viewers once per 20 game ticks, and that resend
 * is how position changes reach clients. activeMarkers returns a snapshot filtered by level and
 * frequency, newest first.
 */
package com.example.blankmod;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod")
public final class MarkerManager {
    /**
     * Keyed by creator UUID, not by marker id, so a second placement by the same player overwrites
     * the first.
     */
    private static final Map<UUID, Marker> MARKERS = new HashMap<>();

    private MarkerManager() {
    }

    public static void placeMarker(ServerPlayer player, Vec3 position, BlockPos localPos, int frequencyId) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // The frequency is clamped once here so later equality checks against clamped goggle
        // frequencies line up. Expiry is Long.MAX_VALUE, so the expiry test in activeMarkers
        // passes for every marker placed here.
        Marker marker = new Marker(
            UUID.randomUUID(),
            player.getUUID(),
            level,
            position,
            localPos.immutable(),
            ArtilleryExpertGogglesItem.clampFrequencyId(frequencyId),
            now,
            Long.MAX_VALUE
        );
        Marker replaced = MARKERS.put(player.getUUID(), marker);
        if (replaced != null) {
            // Viewers are chosen by the goggles they wear now, so the removal goes to players in
            // the old marker's level who are tuned to its frequency.
            for (ServerPlayer viewer : replaced.level().players()) {
                if (canView(viewer, replaced)) {
                    PacketDistributor.sendToPlayer(viewer, new SoundWheelNetworking.MarkerRemovePayload(replaced.id()));
                }
            }
        }

        // BlockPos.containing floors each coordinate, so a position of (10.7, 64.2, -3.5) is
        // announced as [10, 64, -4].
        BlockPos markerPos = BlockPos.containing(position);
        Component message = Component.literal("注意该坐标[" + markerPos.getX() + ", " + markerPos.getY() + ", " + markerPos.getZ() + "]");
        for (ServerPlayer viewer : level.players()) {
            if (canView(viewer, marker)) {
                viewer.sendSystemMessage(message);
                viewer.playNotifySound(ModSounds.MARKER_PING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                sendMarker(viewer, marker);
            }
        }
    }

    public static void updateMarker(ServerPlayer player, Vec3 position) {
        Marker existing = MARKERS.get(player.getUUID());
        // Does nothing when the player has no marker or is now in a different level than the
        // marker. No packet is sent here, so viewers see the new position at the next 20-tick
        // resync.
        if (existing == null || existing.level() != player.serverLevel()) {
            return;
        }
        // Only the position changes; id, creator, frequency and timestamps are copied, so clients
        // keep treating it as the same marker.
        MARKERS.put(player.getUUID(), new Marker(
            existing.id(),
            existing.creatorId(),
            existing.level(),
            position,
            existing.localPosition(),
            existing.frequencyId(),
            existing.createdAt(),
            existing.expiresAt()
        ));
    }

    public static void removeMarkerInSight(ServerPlayer player, double maxDistance) {
        Marker marker = MARKERS.get(player.getUUID());
        // Only the caller's own marker can be removed, and only while the caller is in the same
        // level as it.
        if (marker == null || marker.level() != player.serverLevel()) {
            return;
        }
        if (!isLookingAtBeacon(player, marker, maxDistance)) {
            return;
        }

        MARKERS.remove(player.getUUID());
        for (ServerPlayer viewer : marker.level().players()) {
            if (canView(viewer, marker)) {
                PacketDistributor.sendToPlayer(viewer, new SoundWheelNetworking.MarkerRemovePayload(marker.id()));
            }
        }
    }

    // 将视线在水平面上投影到标记所在的竖直光柱，判断是否落在光柱半径 2 格、高度 -2 至 +98 格范围内
    private static boolean isLookingAtBeacon(ServerPlayer player, Marker marker, double maxDistance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double horizontal = look.x * look.x + look.z * look.z;
        // A look vector with almost no horizontal part (straight up or down) would make the
        // division below blow up, so it counts as a miss.
        if (horizontal < 1.0E-8) {
            return false;
        }

        Vec3 beacon = marker.fallbackPosition();
        // Projects the beacon onto the horizontal line of sight: distance is the step t along the
        // look vector whose horizontal point is nearest the beacon column. Example: eye (0, 64,
        // 0), look (1, 0, 0) and beacon (10, 64, 1) give horizontal 1, distance 10 and hit (10,
        // 64, 0); then dx 0 and dz -1, and 1 <= 4 passes.
        double distance = ((beacon.x - eye.x) * look.x + (beacon.z - eye.z) * look.z) / horizontal;
        // A negative t means the column lies behind the player.
        if (distance < 0.0 || distance > maxDistance) {
            return false;
        }

        Vec3 hit = eye.add(look.scale(distance));
        if (hit.y < beacon.y - 2.0 || hit.y > beacon.y + 98.0) {
            return false;
        }

        double dx = hit.x - beacon.x;
        double dz = hit.z - beacon.z;
        return dx * dx + dz * dz <= 4.0;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Each marker is checked against its own level's clock, so at game time 40 a marker is
        // resent and at 41 it is skipped.
        for (Marker marker : MARKERS.values()) {
            if (marker.level().getGameTime() % 20L != 0L) {
                continue;
            }
            for (ServerPlayer viewer : marker.level().players()) {
                if (!canView(viewer, marker)) {
                    continue;
                }
                sendMarker(viewer, marker);
            }
        }
    }

    private static boolean canView(ServerPlayer viewer, Marker marker) {
        return canReceiveFrequency(viewer, marker.frequencyId());
    }

    /**
     * Requires goggles on the head. The goggle frequency is compared with the clamped argument, so
     * an out-of-range id matches whatever value it clamps to.
     */
    public static boolean canReceiveFrequency(ServerPlayer viewer, int frequencyId) {
        if (!ArtilleryExpertGogglesItem.isWornBy(viewer)) {
            return false;
        }
        ItemStack goggles = viewer.getItemBySlot(EquipmentSlot.HEAD);
        return ArtilleryExpertGogglesItem.frequencyId(goggles) == ArtilleryExpertGogglesItem.clampFrequencyId(frequencyId);
    }

    private static void sendMarker(ServerPlayer viewer, Marker marker) {
        // Carries the dimension as a string id plus the world position; localPosition is not sent.
        PacketDistributor.sendToPlayer(viewer, new SoundWheelNetworking.MarkerSyncPayload(
            marker.id(),
            marker.creatorId(),
            marker.level().dimension().location().toString(),
            marker.fallbackPosition(),
            marker.frequencyId(),
            marker.createdAt(),
            marker.expiresAt()
        ));
    }

    public static List<MarkerInfo> activeMarkers(ServerLevel level, int frequencyId) {
        long now = level.getGameTime();
        int normalized = ArtilleryExpertGogglesItem.clampFrequencyId(frequencyId);
        // Matches markers by level instance identity, expiry strictly after the current game time
        // and the clamped frequency. Sorting on reversed createdAt puts the newest first.
        return MARKERS.values().stream()
            .filter(marker -> marker.level() == level && marker.expiresAt() > now && marker.frequencyId() == normalized)
            .sorted(Comparator.comparingLong(Marker::createdAt).reversed())
            .map(marker -> new MarkerInfo(marker.id(), marker.creatorId(), marker.fallbackPosition(), marker.createdAt()))
            .toList();
    }

    /**
     * fallbackPosition is the world point used for the announcement, the sight test and the sync.
     * localPosition is stored and carried through updates only.
     */
    private record Marker(
        UUID id,
        UUID creatorId,
        ServerLevel level,
        Vec3 fallbackPosition,
        BlockPos localPosition,
        int frequencyId,
        long createdAt,
        long expiresAt
    ) {
    }

    /**
     * Public view of a marker without its level, frequency or expiry, as returned by
     * activeMarkers.
     */
    public record MarkerInfo(
        UUID id,
        UUID creatorId,
        Vec3 position,
        long createdAt
    ) {
    }
}
