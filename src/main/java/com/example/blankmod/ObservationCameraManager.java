/*
 * Server-side manager of remote camera sessions, one per player UUID. start binds a player to a
 * camera block entity, marks the camera as controlled by them and sends its state right away.
 * control and toggleLock act on the player's current session. On every server tick each session is
 * checked again: valid ones receive fresh camera state, while others are released and their online
 * players receive INACTIVE. A session ends when its player is gone or dead, has changed level, or
 * its camera is no longer viewable; stop also ends it on request.
 */
package com.example.blankmod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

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

/** Remote camera views: one session per player, watching one camera module. */
@EventBusSubscriber(modid = "blankmod")
public final class ObservationCameraManager {
    /**
     * Input is clamped to ±1, so each control call pans at most 1.5 degrees per axis.
     */
    public static final float PAN_DEGREES_PER_TICK = 1.5F;
    /**
     * Length of the lock ray in blocks; distances along it are compared squared.
     */
    public static final double LOCK_RANGE = 512.0D;
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ObservationCameraManager() {
    }

    public static void start(ServerPlayer player, ObservationCameraBlockEntity camera) {
        // An unviewable camera starts nothing, and any earlier session stays as it was.
        if (!viewable(camera)) return;
        Session previous = SESSIONS.put(player.getUUID(), new Session(camera, player.serverLevel()));
        // Switching to a different camera releases the old one; restarting on the same camera
        // leaves its control in place.
        if (previous != null && previous.camera != camera) {
            release(previous, player.getUUID());
        }
        camera.setControllingPlayer(player.getUUID());
        // Sending at once means the client does not have to wait for the next tick to see the
        // view.
        PacketDistributor.sendToPlayer(player, payload(camera));
    }

    public static void stop(ServerPlayer player) {
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) return;
        release(session, player.getUUID());
        // INACTIVE is sent only when a session actually existed.
        PacketDistributor.sendToPlayer(player, ObservationCameraNetworking.SessionPayload.INACTIVE);
    }

    public static void control(ServerPlayer player, float yaw, float pitch) {
        Session session = SESSIONS.get(player.getUUID());
        float yawInput = finiteInput(yaw);
        float pitchInput = finiteInput(pitch);
        // Worked example: yaw 3 and pitch -0.5 become 1 and -0.5, giving adjustPan(1.5, -0.75).
        // NaN or infinite input counts as 0, and zero on both axes makes no call.
        if (session == null || yawInput == 0.0F && pitchInput == 0.0F) return;
        session.camera.adjustPan(yawInput * PAN_DEGREES_PER_TICK, pitchInput * PAN_DEGREES_PER_TICK);
    }

    public static void toggleLock(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        ObservationCameraBlockEntity camera = session.camera;
        // A locked camera is unlocked. An unlocked one tries to lock onto the structure in sight,
        // and stays unlocked if none is found.
        if (camera.targetStructureId() != null) {
            camera.clearTarget();
            return;
        }
        UUID target = structureInSight(player.serverLevel(), camera, player);
        if (target != null) {
            camera.lockTarget(target);
        }
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        // An explicit iterator allows ended sessions to be removed during the loop.
        Iterator<Map.Entry<UUID, Session>> iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Session> entry = iterator.next();
            Session session = entry.getValue();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            // Levels are compared by identity, so moving to another dimension ends the session.
            if (player != null && player.isAlive() && player.serverLevel() == session.level
                    && viewable(session.camera)) {
                PacketDistributor.sendToPlayer(player, payload(session.camera));
                continue;
            }
            // The INACTIVE packet goes only to an online player, but the session is dropped either
            // way.
            release(session, entry.getKey());
            if (player != null) {
                PacketDistributor.sendToPlayer(player, ObservationCameraNetworking.SessionPayload.INACTIVE);
            }
            iterator.remove();
        }
    }

    // Nearest other Sable structure whose blocks the camera's line of sight meets before the terrain does.
    private static UUID structureInSight(ServerLevel level, ObservationCameraBlockEntity camera, ServerPlayer player) {
        ObservationCameraBlockEntity.CameraPose pose = camera.cameraPose();
        // A camera without a pose cannot aim a ray.
        if (pose == null) return null;
        Vec3 start = pose.position();
        Vec3 end = start.add(pose.forward().scale(LOCK_RANGE));
        double nearest = LOCK_RANGE * LOCK_RANGE;
        BlockHitResult terrain = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // A terrain hit blocks the view only when it lies outside any Sable plot; otherwise
        // anything within the full range counts.
        if (terrain.getType() == HitResult.Type.BLOCK
                && CannonProjectileVelocityCompat.sableSpaceContainingPlotPosition(level, terrain.getLocation()) == null) {
            nearest = start.distanceToSqr(terrain.getLocation());
        }
        UUID target = null;
        for (CannonProjectileVelocityCompat.SableSpace space
                : CannonProjectileVelocityCompat.sableSpacesIntersecting(level, new AABB(start, end))) {
            // The structure the camera sits on is skipped, so a camera cannot lock onto itself.
            if (space.id().equals(camera.structureId())) continue;
            Vec3 hit = space.raycastBlocks(start, end, player);
            // The comparison is strict, so at equal distance the earlier space wins, and a hit
            // beyond the terrain blocker is ignored.
            if (hit != null && start.distanceToSqr(hit) < nearest) {
                nearest = start.distanceToSqr(hit);
                target = space.id();
            }
        }
        return target;
    }

    private static ObservationCameraNetworking.SessionPayload payload(ObservationCameraBlockEntity camera) {
        // Target bounds are sent only while a target is locked, and the payload's has-target flag
        // follows whether bounds is null.
        AABB bounds = camera.targetStructureId() == null ? null : camera.targetLocalBounds();
        return new ObservationCameraNetworking.SessionPayload(true, camera.moduleId(), camera.structureId(),
                camera.localCameraPosition(), camera.localForward(), camera.localUp(),
                camera.panYaw(), camera.panPitch(), bounds != null, camera.targetStructureId(), bounds,
                camera.horizontalError(), camera.verticalError());
    }

    private static boolean viewable(ObservationCameraBlockEntity camera) {
        // A camera is viewable only while its entity is still registered at its own position and
        // all its structure and pose fields are set.
        return camera != null && !camera.isRemoved() && camera.getLevel() != null
                && camera.getLevel().getBlockEntity(camera.getBlockPos()) == camera
                && camera.structureId() != null && camera.localCameraPosition() != null
                && camera.localForward() != null && camera.localUp() != null;
    }

    private static void release(Session session, UUID playerId) {
        // Control is cleared only if this player still holds it, so another player's control is
        // left alone.
        if (playerId.equals(session.camera.getControllingPlayer())) {
            session.camera.setControllingPlayer(null);
        }
    }

    private static float finiteInput(float value) {
        // Worked example: 2.5 becomes 1, -0.3 stays -0.3, and NaN becomes 0.
        return Float.isFinite(value) ? Math.clamp(value, -1.0F, 1.0F) : 0.0F;
    }

    private record Session(ObservationCameraBlockEntity camera, ServerLevel level) {
    }
}
