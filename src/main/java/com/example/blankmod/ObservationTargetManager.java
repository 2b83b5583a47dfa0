/*
 * Server-side tracking of structures that a player marks through the camera of an FPV drone they
 * control. request casts a ray from the camera, resolves the hit structure's IFF status and its
 * compound parts, stores the result as a group in ACTIVE, syncs it to eligible viewers and, unless
 * it is friendly, sends a chat report. tick resyncs each group every 20 ticks and, after its
 * lifetime, tells every player in its level to remove it. Both maps are static and only in memory,
 * so nothing survives a server restart.
 */
package com.example.blankmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod")
public final class ObservationTargetManager {
    /**
     * 600 ticks, which is 30 seconds at 20 ticks per second.
     */
    public static final int OBSERVATION_LIFETIME_TICKS = 20 * 30;
    public static final double OBSERVATION_RANGE = 512.0;

    private static final int REQUEST_COOLDOWN_TICKS = 10;
    /**
     * Game time of each player's last accepted request; entries are pruned in tick once the player
     * is no longer on the server.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new HashMap<>();
    /**
     * Keyed by a random group id, so repeated requests on the same structure create separate
     * groups rather than replacing one.
     */
    private static final Map<UUID, ObservationGroup> ACTIVE = new HashMap<>();

    private ObservationTargetManager() {}

    public static void request(ServerPlayer player, UUID droneId) {
        FpvDroneEntity drone = FpvControlManager.controlledDrone(player, droneId);
        if (drone == null) {
            return;
        }
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        Long previous = LAST_REQUEST.get(player.getUUID());
        // With the previous request at tick 100, a request at 105 is ignored (5 < 10) and one at
        // 110 is accepted.
        if (previous != null && now - previous < REQUEST_COOLDOWN_TICKS) {
            return;
        }
        // The time is recorded before the target is resolved, so a miss or an empty result still
        // starts the cooldown.
        LAST_REQUEST.put(player.getUUID(), now);
        VisibleTarget target = acquireVisibleTarget(level, drone);
        if (target == null) {
            return;
        }
        int frequency = drone.broadcastFrequencyCentiHz();
        IffResolver.Status status = IffResolver.getIffStatusForStructure(level, target.space().id(), frequency);
        List<CannonProjectileVelocityCompat.SableSpace> components =
            CompoundStructureResolver.resolve(level, target.space());
        List<ObservedStructure> structures = new ArrayList<>(components.size());
        for (CannonProjectileVelocityCompat.SableSpace component : components) {
            AABB localBounds = component.localBounds();
            // Parts with missing or non-finite bounds are skipped; if none remain, no group is
            // created and nothing is sent.
            if (localBounds == null || !finite(localBounds)) {
                continue;
            }
            structures.add(new ObservedStructure(component.id(), localBounds));
        }
        if (structures.isEmpty()) {
            return;
        }
        // The reported position is the centre of the hit space's bounds, converted to world
        // coordinates, not the exact hit point.
        Vec3 center = target.space().localToWorld(target.space().localBounds().getCenter());
        BlockPos reportedPosition = BlockPos.containing(center);
        String grid = MapGridResolver.resolveLabel(level, reportedPosition);
        ObservationGroup group = new ObservationGroup(UUID.randomUUID(), player.getUUID(), level, frequency, status,
            reportedPosition, grid, structures, now, now + OBSERVATION_LIFETIME_TICKS);
        ACTIVE.put(group.id(), group);
        sync(group);
        // Friendly groups are still synced for bracket display but never announced in chat.
        if (status != IffResolver.Status.FRIENDLY) {
            broadcastReport(group);
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Iterator<ObservationGroup> iterator = ACTIVE.values().iterator();
        while (iterator.hasNext()) {
            ObservationGroup group = iterator.next();
            // Each group uses its own level's clock, since levels can have different game times.
            long now = group.level().getGameTime();
            if (now >= group.expiresAt()) {
                // The removal is sent to every player in the level, not just to eligible
                // receivers, so clients whose frequency changed still clear the group.
                for (ServerPlayer player : group.level().players()) {
                    PacketDistributor.sendToPlayer(player, new FpvNetworking.ObservationRemovePayload(group.id()));
                }
                iterator.remove();
            } else if ((now - group.createdAt()) % 20L == 0L) {
                sync(group);
            }
        }
        LAST_REQUEST.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
    }

    private static VisibleTarget acquireVisibleTarget(ServerLevel level, FpvDroneEntity drone) {
        Vec3 start = drone.getCameraWorldPosition(1.0F);
        Vec3 direction = drone.getCameraWorldDirection();
        // A camera direction shorter than about unit length, such as a zero vector, is treated as
        // having no view.
        if (direction.lengthSqr() < 0.99) {
            return null;
        }
        Vec3 end = start.add(direction.scale(OBSERVATION_RANGE));
        // Only block colliders stop the ray; fluids are ignored and the drone itself is excluded.
        BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, drone));
        if (hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        CannonProjectileVelocityCompat.SableSpace space =
            CannonProjectileVelocityCompat.sableSpaceContainingPlotPosition(level, hit.getLocation());
        if (space == null) {
            return null;
        }
        Vec3 worldHit = space.localToWorld(hit.getLocation());
        if (!Double.isFinite(worldHit.x) || !Double.isFinite(worldHit.y) || !Double.isFinite(worldHit.z)
            || start.distanceToSqr(worldHit) > OBSERVATION_RANGE * OBSERVATION_RANGE) {
            return null;
        }
        return new VisibleTarget(space, worldHit);
    }

    /**
     * Sends one payload per structure; the last flag is true only for the structure at index 0.
     */
    private static void sync(ObservationGroup group) {
        for (ServerPlayer viewer : group.level().players()) {
            if (!canReceive(viewer, group)) {
                continue;
            }
            for (int index = 0; index < group.structures().size(); index++) {
                ObservedStructure structure = group.structures().get(index);
                PacketDistributor.sendToPlayer(viewer, new FpvNetworking.ObservationSyncPayload(
                    group.id(), structure.structureId(), group.status().ordinal(), structure.localBounds(),
                    group.reportedPosition(), group.gridLabel(), group.createdAt(), group.expiresAt(), index == 0));
            }
        }
    }

    private static void broadcastReport(ObservationGroup group) {
        boolean hasGrid = !group.gridLabel().isEmpty();
        // Only HOSTILE and UNKNOWN reach this method. The grid variants take the grid label as an
        // extra first argument before the coordinates.
        String key = group.status() == IffResolver.Status.HOSTILE
            ? (hasGrid ? "message.blankmod.fpv.report.hostile_grid" : "message.blankmod.fpv.report.hostile")
            : (hasGrid ? "message.blankmod.fpv.report.unknown_grid" : "message.blankmod.fpv.report.unknown");
        BlockPos pos = group.reportedPosition();
        Component report = hasGrid
            ? Component.translatable(key, group.gridLabel(), pos.getX(), pos.getY(), pos.getZ())
            : Component.translatable(key, pos.getX(), pos.getY(), pos.getZ());
        for (ServerPlayer viewer : group.level().players()) {
            if (canReceive(viewer, group)) {
                viewer.sendSystemMessage(report);
            }
        }
    }

    private static boolean canReceive(ServerPlayer viewer, ObservationGroup group) {
        // The observer always receives the group; other players receive it only if they can
        // receive its frequency.
        return viewer.getUUID().equals(group.observerId())
            || MarkerManager.canReceiveFrequency(viewer, group.frequencyCentiHz());
    }

    private static boolean finite(AABB bounds) {
        return Double.isFinite(bounds.minX) && Double.isFinite(bounds.minY) && Double.isFinite(bounds.minZ)
            && Double.isFinite(bounds.maxX) && Double.isFinite(bounds.maxY) && Double.isFinite(bounds.maxZ);
    }

    private record VisibleTarget(CannonProjectileVelocityCompat.SableSpace space, Vec3 hitPosition) {}
    private record ObservedStructure(UUID structureId, AABB localBounds) {}
    private record ObservationGroup(UUID id, UUID observerId, ServerLevel level, int frequencyCentiHz,
                                    IffResolver.Status status, BlockPos reportedPosition, String gridLabel,
                                    List<ObservedStructure> structures, long createdAt, long expiresAt) {}
}
