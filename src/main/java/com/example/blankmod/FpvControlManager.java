/*
 * Keeps one server-side session per player that links the player, through a bound remote, to one
 * drone entity. toggle opens or closes a session, acceptInput stores the latest client input in it
 * after clamping, and serverTick checks every session again at the end of each server tick. On
 * each tick the manager either drives the drone with the stored input or applies idle drag. The
 * static SESSIONS map is the only shared state, and the client is told by payload when a session
 * starts, ends, or changes link state.
 */
package com.example.blankmod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod")
public final class FpvControlManager {
    /**
     * Range is compared squared against distanceToSqr, so the limit is 256 * 256 = 65536.
     */
    public static final double FPV_CONTROL_RANGE = 256.0D;
    public static final double HORIZONTAL_ACCELERATION = 0.07D;
    public static final double VERTICAL_ACCELERATION = 0.05D;
    public static final double MAX_HORIZONTAL_SPEED = 0.75D;
    public static final double MAX_VERTICAL_SPEED = 0.45D;
    public static final double HORIZONTAL_DRAG = 0.94D;
    public static final double VERTICAL_DRAG = 0.90D;
    public static final double POWERED_DRAG = 0.965D;
    public static final double INPUT_RESPONSE = 0.45D;
    public static final double REVERSE_THRUST_MULTIPLIER = 1.60D;
    /**
     * Input counts as stale once the gap exceeds 10 ticks, meaning 11 or more ticks after the last
     * packet.
     */
    private static final int INPUT_TIMEOUT_TICKS = 10;
    /**
     * Keyed by player UUID, so a player has at most one session at a time; serverTick removes
     * entries through its iterator.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private FpvControlManager() {
    }

    /**
     * A second call while a session exists stops it, whatever hand is used. Otherwise the checks
     * run in order: drone found, permission, range. Each failure shows an action-bar message and
     * creates no session.
     */
    public static void toggle(ServerPlayer player, InteractionHand hand) {
        if (SESSIONS.containsKey(player.getUUID())) {
            stop(player);
            return;
        }

        ItemStack remote = player.getItemInHand(hand);
        UUID droneId = FpvRemoteControllerItem.boundDrone(remote);
        FpvDroneEntity drone = FpvRemoteControllerItem.findDrone(player.serverLevel(), droneId);
        if (drone == null) {
            player.displayClientMessage(Component.translatable("message.blankmod.fpv.signal_lost"), true);
            return;
        }
        // A player who already controls the drone passes; a drone controlled by another player is
        // refused.
        if (!drone.canBeControlledBy(player.getUUID())
                || drone.getControllingPlayer() != null && !player.getUUID().equals(drone.getControllingPlayer())) {
            player.displayClientMessage(Component.translatable("message.blankmod.fpv.not_owner"), true);
            return;
        }
        if (!withinRange(player, drone)) {
            player.displayClientMessage(Component.translatable("message.blankmod.fpv.out_of_range"), true);
            return;
        }

        drone.claimOwner(player.getUUID());
        drone.setControllingPlayer(player.getUUID());
        // Setting lastInputTick to the current time means the first ticks run applyControl with
        // zero axes instead of idle drag.
        Session session = new Session(player.getUUID(), drone.getUUID(), player.serverLevel(), hand, player.serverLevel().getGameTime());
        // Start from the drone's current yaw and camera pitch so the view does not snap on the
        // first control tick.
        session.heading = drone.getYRot();
        session.pitch = drone.cameraPitch();
        SESSIONS.put(player.getUUID(), session);
        PacketDistributor.sendToPlayer(player, new FpvNetworking.SessionPayload(true, drone.getUUID(), true));
    }

    public static void acceptInput(ServerPlayer player, FpvNetworking.ControlInputPayload payload) {
        Session session = SESSIONS.get(player.getUUID());
        // Packets for a different drone than the session's are ignored.
        if (session == null || !session.droneId.equals(payload.droneId())) return;
        FpvDroneEntity drone = resolve(session);
        if (!player.isAlive() || player.serverLevel() != session.level || !validRemote(player, session)) {
            stop(player);
            return;
        }
        // A missing drone only marks the link lost; the session stays so a later tick can
        // reconnect.
        if (drone == null || drone.isRemoved()) {
            updateLink(player, session, false);
            return;
        }
        if (!drone.canBeControlledBy(player.getUUID())) {
            stop(player);
            return;
        }
        // Out-of-range packets are dropped, and serverTick marks the link disconnected.
        if (!withinRange(player, drone)) return;

        // Non-finite axes become 0, others clamp to [-1, 1]; for example 2.5 becomes 1.0 and NaN
        // becomes 0.
        session.forward = finiteInput(payload.forward());
        session.strafe = finiteInput(payload.strafe());
        session.vertical = finiteInput(payload.vertical());
        // Non-finite angles keep the previous value; heading wraps into [-180, 180) and pitch
        // clamps to ±85.
        session.heading = Float.isFinite(payload.heading()) ? wrapDegrees(payload.heading()) : session.heading;
        session.pitch = Float.isFinite(payload.pitch()) ? Math.clamp(payload.pitch(), -85.0F, 85.0F) : session.pitch;
        session.lastInputTick = player.serverLevel().getGameTime();
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // The explicit iterator lets sessions be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Session> iterator = SESSIONS.values().iterator();
        while (iterator.hasNext()) {
            Session session = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(session.playerId);
            FpvDroneEntity drone = resolve(session);
            // The player is offline, dead, in another level, or no longer holds a remote bound to
            // this drone. The client is notified if online, and control is released only if this
            // player holds it.
            if (player == null || !player.isAlive() || player.serverLevel() != session.level || !validRemote(player, session)) {
                if (player != null) {
                    PacketDistributor.sendToPlayer(player, new FpvNetworking.SessionPayload(false, session.droneId, false));
                }
                if (drone != null && session.playerId.equals(drone.getControllingPlayer())) {
                    drone.setControllingPlayer(null);
                }
                iterator.remove();
                continue;
            }
            if (drone == null || drone.isRemoved()) {
                updateLink(player, session, false);
                continue;
            }

            // Connected needs range, permission, and either no controller or this player as
            // controller.
            boolean connected = withinRange(player, drone)
                    && drone.canBeControlledBy(session.playerId)
                    && (drone.getControllingPlayer() == null || session.playerId.equals(drone.getControllingPlayer()));
            updateLink(player, session, connected);
            if (connected) {
                // Control is reclaimed on every connected tick.
                drone.setControllingPlayer(session.playerId);
            }

            long now = session.level.getGameTime();
            // With lastInputTick 100, tick 110 applies control (gap 10), while tick 111 applies
            // idle drag (gap 11).
            if (!connected || now - session.lastInputTick > INPUT_TIMEOUT_TICKS) {
                drone.applyIdleDrag();
            } else {
                drone.applyControl(session.forward, session.strafe, session.vertical, session.heading, session.pitch);
                drone.setCameraAngles(session.heading, session.pitch);
            }
        }
    }

    /**
     * Does nothing without a session. Otherwise it releases the drone only if this player controls
     * it and sends an inactive payload.
     */
    public static void stop(ServerPlayer player) {
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) return;
        FpvDroneEntity drone = resolve(session);
        if (drone != null && player.getUUID().equals(drone.getControllingPlayer())) {
            drone.setControllingPlayer(null);
        }
        PacketDistributor.sendToPlayer(player, new FpvNetworking.SessionPayload(false, session.droneId, false));
    }

    /**
     * Acts only when the link state changes, so the client gets one payload per transition.
     */
    private static void updateLink(ServerPlayer player, Session session, boolean connected) {
        if (session.connected == connected) return;
        session.connected = connected;
        // Together with the backdated tick: at game time 500, lastInputTick becomes 489, and 500 -
        // 489 = 11 exceeds the 10-tick timeout.
        session.vertical = 0.0F;
        session.strafe = 0.0F;
        session.forward = 0.0F;
        // Force the current tick down the idle path so the first frame after
        // reconnection cannot reuse the old input packet.
        session.lastInputTick = session.level.getGameTime() - INPUT_TIMEOUT_TICKS - 1L;
        // First flag true keeps the session active on the client; the last flag reports the new
        // link state.
        PacketDistributor.sendToPlayer(player, new FpvNetworking.SessionPayload(true, session.droneId, connected));
    }

    /**
     * Returns the drone only when all checks pass: requested id matches, same level, link
     * connected, bound remote held, drone present, this player controlling, and in range.
     * Otherwise it returns null, including for a null id.
     */
    public static FpvDroneEntity controlledDrone(ServerPlayer player, UUID requestedDroneId) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || requestedDroneId == null || !session.droneId.equals(requestedDroneId)
                || session.level != player.serverLevel()
                || !session.connected
                || !validRemote(player, session)) return null;
        FpvDroneEntity drone = resolve(session);
        if (drone == null || drone.isRemoved()
                || !player.getUUID().equals(drone.getControllingPlayer())
                || !withinRange(player, drone)) return null;
        return drone;
    }

    /**
     * Checks both hands rather than the stored session hand, so moving the remote between hands
     * keeps the session.
     */
    private static boolean validRemote(ServerPlayer player, Session session) {
        return FpvRemoteControllerItem.isBoundTo(player.getMainHandItem(), session.droneId)
                || FpvRemoteControllerItem.isBoundTo(player.getOffhandItem(), session.droneId);
    }

    private static boolean withinRange(ServerPlayer player, FpvDroneEntity drone) {
        // The level identity check comes first, so drones in another dimension count as out of
        // range.
        return player.level() == drone.level()
                && player.distanceToSqr(drone) <= FPV_CONTROL_RANGE * FPV_CONTROL_RANGE;
    }

    private static FpvDroneEntity resolve(Session session) {
        return FpvRemoteControllerItem.findDrone(session.level, session.droneId);
    }

    /**
     * Java's % keeps the sign, giving (-360, 360), which is then shifted into [-180, 180). For
     * example, 540 becomes 180 and then -180, and -190 becomes 170.
     */
    private static float wrapDegrees(float value) {
        value %= 360.0F;
        if (value >= 180.0F) value -= 360.0F;
        if (value < -180.0F) value += 360.0F;
        return value;
    }

    private static float finiteInput(float value) {
        return Float.isFinite(value) ? Math.clamp(value, -1.0F, 1.0F) : 0.0F;
    }

    /**
     * Ids, level and hand are fixed at creation; input fields are written by acceptInput and
     * updateLink and read by serverTick.
     */
    private static final class Session {
        private final UUID playerId;
        private final UUID droneId;
        private final ServerLevel level;
        private final InteractionHand hand;
        private float forward;
        private float strafe;
        private float vertical;
        private float heading;
        private float pitch;
        private long lastInputTick;
        /**
         * Starts true to match the connected flag toggle sends.
         */
        private boolean connected = true;

        private Session(UUID playerId, UUID droneId, ServerLevel level, InteractionHand hand, long gameTime) {
            this.playerId = playerId;
            this.droneId = droneId;
            this.level = level;
            this.hand = hand;
            this.lastInputTick = gameTime;
        }
    }
}
