/*
 * Defines the mod's network channel and the handlers for each message. Requests from the client
 * (play a wheel sound, place or refresh a marker, delete a marker, update fire control) are
 * checked on the server first. Each handler confirms the sender is a server player, then applies
 * any per-player tick cooldown, then acts through MarkerManager, the level or the open menu.
 * Messages from the server to the client hand their payload to client classes through enqueueWork.
 * The two static maps are keyed by player UUID and hold the game tick of each player's last
 * accepted sound or new marker.
 */
package com.example.blankmod;

import com.example.blankmod.client.ArtilleryMarkerClient;
import com.example.blankmod.client.CannonMuzzleClient;
import com.example.blankmod.client.HeExplosionClient;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SoundWheelNetworking {
    /**
     * Reach limits, in blocks, for marking a position, measured from the player's eyes;
     * markerRange chooses between them.
     */
    public static final double NORMAL_MARKER_RANGE = 300.0;
    public static final double SPYGLASS_MARKER_RANGE = 800.0;
    /**
     * Minimum gap in game ticks between accepted sound plays from one player;
     * MARKER_COOLDOWN_TICKS is the same kind of gap for placing a new marker (refreshes are
     * exempt).
     */
    private static final int COOLDOWN_TICKS = 6;
    private static final int MARKER_COOLDOWN_TICKS = 60;
    /**
     * Each value is the server game tick of that player's last accepted request, and the maps are
     * shared across all handler calls.
     */
    private static final Map<UUID, Long> LAST_PLAYED_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_MARKED_TICK = new HashMap<>();

    private SoundWheelNetworking() {
    }

    /**
     * The longer range applies only while the spyglass is actively being used; merely holding it
     * gives the normal 300-block range.
     */
    public static double markerRange(final Player player) {
        return player.isUsingItem() && player.getUseItem().is(Items.SPYGLASS)
                ? SPYGLASS_MARKER_RANGE
                : NORMAL_MARKER_RANGE;
    }

    /**
     * Every payload on this channel, including those registered by the four delegated networking
     * classes, shares registrar version "1", which the client and server must agree on.
     */
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(PlayWheelSoundPayload.TYPE, PlayWheelSoundPayload.STREAM_CODEC, SoundWheelNetworking::handlePlayRequest);
        registrar.playToServer(MarkPositionPayload.TYPE, MarkPositionPayload.STREAM_CODEC, SoundWheelNetworking::handleMarkerRequest);
        registrar.playToServer(DeleteMarkerPayload.TYPE, DeleteMarkerPayload.STREAM_CODEC, SoundWheelNetworking::handleDeleteMarker);
        registrar.playToServer(FireControlUpdatePayload.TYPE, FireControlUpdatePayload.STREAM_CODEC,
                SoundWheelNetworking::handleFireControlUpdate);
        // The client handlers defer their work with enqueueWork so the client classes run on the
        // client's main thread instead of the network thread.
        registrar.playToClient(MarkerSyncPayload.TYPE, MarkerSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ArtilleryMarkerClient.accept(payload)));
        registrar.playToClient(MarkerRemovePayload.TYPE, MarkerRemovePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ArtilleryMarkerClient.remove(payload.markerId())));
        registrar.playToClient(HeExplosionPayload.TYPE, HeExplosionPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> HeExplosionClient.accept(payload)));
        registrar.playToClient(CannonMuzzlePayload.TYPE, CannonMuzzlePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> CannonMuzzleClient.accept(payload)));
        MapTableNetworking.register(registrar);
        FpvNetworking.register(registrar);
        ObservationCameraNetworking.register(registrar);
        StahlhelmDeviceNetworking.register(registrar);
    }

    /**
     * Plays the chosen wheel sound at the sender's block position, subject to the COOLDOWN_TICKS
     * rate limit.
     */
    private static void handlePlayRequest(final PlayWheelSoundPayload payload, final IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // A null choice means the indices do not map to a defined sound; the request is dropped
        // before any cooldown is recorded.
        SoundWheelDefinitions.SoundChoice choice = SoundWheelDefinitions.choice(payload.categoryIndex(), payload.choiceIndex());
        if (choice == null) {
            return;
        }

        // Example: a sound was accepted at tick 100; a request at tick 105 gives 5 < 6 and is
        // dropped, and one at tick 106 passes. Only accepted requests update the stored tick, so
        // rejected spam does not extend the wait.
        long gameTick = player.serverLevel().getGameTime();
        Long lastTick = LAST_PLAYED_TICK.get(player.getUUID());
        if (lastTick != null && gameTick - lastTick < COOLDOWN_TICKS) {
            return;
        }
        LAST_PLAYED_TICK.put(player.getUUID(), gameTick);

        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(choice.sound());
        // The client value is clamped into 0 to 2, so 5.0 becomes 2.0 and -1.0 becomes 0.0.
        float volume = Math.clamp(payload.volume(), 0.0F, 2.0F);
        // Passing null as the excluded player means the sound goes to every nearby listener, the
        // sender included, at a fixed pitch of 1.
        player.serverLevel().playSound(
                null,
                player.blockPosition(),
                sound,
                SoundSource.PLAYERS,
                volume,
                1.0F
        );
    }

    /**
     * Places or refreshes a marker only for a player wearing the goggles, and only for a finite
     * target within marker range of the player's eyes.
     */
    private static void handleMarkerRequest(final MarkPositionPayload payload, final IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (!ArtilleryExpertGogglesItem.isWornBy(player)) {
            return;
        }
        Vec3 target = payload.position();
        // The extra 0.25 blocks of slack tolerates small rounding differences between client and
        // server. At normal range the limit is 300.25, and the check compares squared distances
        // (300.25² = 90150.0625) so no square root is taken.
        double allowedRange = markerRange(player) + 0.25;
        // The finiteness test must come first: a NaN coordinate makes the squared distance NaN,
        // and NaN > limit is false, so the range check alone would let it through.
        if (!Double.isFinite(target.x) || !Double.isFinite(target.y) || !Double.isFinite(target.z)
                || player.getEyePosition().distanceToSqr(target) > allowedRange * allowedRange) {
            return;
        }
        // A refresh moves the player's existing marker and skips the cooldown entirely, without
        // stamping LAST_MARKED_TICK.
        if (payload.refresh()) {
            MarkerManager.updateMarker(player, target);
            return;
        }
        // Example: a new marker was placed at tick 200; a request at tick 259 gives 59 < 60 and is
        // dropped, and one at tick 260 passes.
        long gameTick = player.serverLevel().getGameTime();
        Long lastTick = LAST_MARKED_TICK.get(player.getUUID());
        if (lastTick != null && gameTick - lastTick < MARKER_COOLDOWN_TICKS) {
            return;
        }
        LAST_MARKED_TICK.put(player.getUUID(), gameTick);
        // The marker carries the block position, unpacked from its packed long form, and the
        // frequency read from the item in the player's head slot.
        MarkerManager.placeMarker(
                player,
                target,
                BlockPos.of(payload.localBlockPos()),
                ArtilleryExpertGogglesItem.frequencyId(player.getItemBySlot(EquipmentSlot.HEAD))
        );
    }

    /**
     * The payload carries no data; the server itself picks the marker in the player's line of
     * sight, within the player's current marker range, and requires the goggles to be worn.
     */
    private static void handleDeleteMarker(final DeleteMarkerPayload payload, final IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player && ArtilleryExpertGogglesItem.isWornBy(player)) {
            MarkerManager.removeMarkerInSight(player, markerRange(player));
        }
    }

    /**
     * Applies a fire-control action only if the player's open menu is a FireControlMenu for the
     * same computer position, so a packet aimed at a closed or different computer does nothing.
     */
    private static void handleFireControlUpdate(final FireControlUpdatePayload payload, final IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (player.containerMenu instanceof FireControlMenu menu
                && menu.computerPos().equals(payload.computerPos())) {
            menu.applyAction(payload.action(), payload.targetX(), payload.targetY(), payload.targetZ());
            // Sends the menu's changed data back to the client after the action is applied.
            menu.broadcastChanges();
        }
    }

    /**
     * The order of fields in the composite codec is the order on the wire: two VarInt indices into
     * SoundWheelDefinitions, then the requested volume as a float.
     */
    public record PlayWheelSoundPayload(int categoryIndex, int choiceIndex, float volume) implements CustomPacketPayload {
        /**
         * The namespaced id routes this payload to its handler and must be the same on client and
         * server; every other payload follows the same pattern.
         */
        public static final Type<PlayWheelSoundPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "play_wheel_sound"));
        public static final StreamCodec<ByteBuf, PlayWheelSoundPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, PlayWheelSoundPayload::categoryIndex,
                ByteBufCodecs.VAR_INT, PlayWheelSoundPayload::choiceIndex,
                ByteBufCodecs.FLOAT, PlayWheelSoundPayload::volume,
                PlayWheelSoundPayload::new
        );

        /**
         * Returns the static TYPE so the registrar can match an outgoing instance to its
         * registered codec.
         */
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Vec3 is sent as three doubles in x, y, z order, followed by the block position packed into a
     * VarLong and the refresh flag.
     */
    public record MarkPositionPayload(Vec3 position, long localBlockPos, boolean refresh) implements CustomPacketPayload {
        public static final Type<MarkPositionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "mark_position"));
        public static final StreamCodec<ByteBuf, MarkPositionPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.DOUBLE, payload -> payload.position().x,
                ByteBufCodecs.DOUBLE, payload -> payload.position().y,
                ByteBufCodecs.DOUBLE, payload -> payload.position().z,
                ByteBufCodecs.VAR_LONG, MarkPositionPayload::localBlockPos,
                ByteBufCodecs.BOOL, MarkPositionPayload::refresh,
                (x, y, z, localBlockPos, refresh) -> new MarkPositionPayload(new Vec3(x, y, z), localBlockPos, refresh)
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The unit codec writes no bytes and decodes to the single instance it was given.
     */
    public record DeleteMarkerPayload() implements CustomPacketPayload {
        public static final Type<DeleteMarkerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "delete_marker"));
        public static final StreamCodec<ByteBuf, DeleteMarkerPayload> STREAM_CODEC = StreamCodec.unit(new DeleteMarkerPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent as the computer's BlockPos followed by four VarInts; what the action number means is
     * decided by FireControlMenu.applyAction.
     */
    public record FireControlUpdatePayload(BlockPos computerPos, int action, int targetX, int targetY, int targetZ) implements CustomPacketPayload {
        public static final Type<FireControlUpdatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "fire_control_update"));
        public static final StreamCodec<ByteBuf, FireControlUpdatePayload> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, FireControlUpdatePayload::computerPos,
                ByteBufCodecs.VAR_INT, FireControlUpdatePayload::action,
                ByteBufCodecs.VAR_INT, FireControlUpdatePayload::targetX,
                ByteBufCodecs.VAR_INT, FireControlUpdatePayload::targetY,
                ByteBufCodecs.VAR_INT, FireControlUpdatePayload::targetZ,
                FireControlUpdatePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent from the server to tell the client about a marker's id, creator, dimension, position,
     * frequency and its created and expiry ticks.
     */
    public record MarkerSyncPayload(
            UUID markerId,
            UUID creatorId,
            String dimensionId,
            Vec3 position,
            int frequencyId,
            long createdAt,
            long expiresAt
    ) implements CustomPacketPayload {
        public static final Type<MarkerSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "marker_sync"));
        /**
         * The encoder and decoder are written by hand, so their field orders must match exactly.
         * The decode calls sit in constructor arguments, and Java evaluates those left to right,
         * which reads the three doubles in x, y, z order.
         */
        public static final StreamCodec<ByteBuf, MarkerSyncPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    UUIDUtil.STREAM_CODEC.encode(buf, payload.markerId());
                    UUIDUtil.STREAM_CODEC.encode(buf, payload.creatorId());
                    ByteBufCodecs.STRING_UTF8.encode(buf, payload.dimensionId());
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position().x);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position().y);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position().z);
                    ByteBufCodecs.VAR_INT.encode(buf, payload.frequencyId());
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.createdAt());
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.expiresAt());
                },
                buf -> new MarkerSyncPayload(
                        UUIDUtil.STREAM_CODEC.decode(buf),
                        UUIDUtil.STREAM_CODEC.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        new Vec3(ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf)),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries only the marker id, which the client uses to drop that marker.
     */
    public record MarkerRemovePayload(UUID markerId) implements CustomPacketPayload {
        public static final Type<MarkerRemovePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "marker_remove"));
        public static final StreamCodec<ByteBuf, MarkerRemovePayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, MarkerRemovePayload::markerId,
                MarkerRemovePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Describes an explosion effect for the client: a position, a maximum radius, a sound delay in
     * ticks, the volume and pitch, and a flag choosing the flak sound.
     */
    public record HeExplosionPayload(
            Vec3 position,
            float maxRadius,
            int soundDelayTicks,
            float volume,
            float pitch,
            boolean flakSound
    ) implements CustomPacketPayload {
        public static final Type<HeExplosionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "he_explosion"));
        /**
         * The encoder writes record components directly, and the decoder relies on left-to-right
         * argument evaluation to read them back in the same order.
         */
        public static final StreamCodec<ByteBuf, HeExplosionPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.x);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.y);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.z);
                    ByteBufCodecs.FLOAT.encode(buf, payload.maxRadius);
                    ByteBufCodecs.VAR_INT.encode(buf, payload.soundDelayTicks);
                    ByteBufCodecs.FLOAT.encode(buf, payload.volume);
                    ByteBufCodecs.FLOAT.encode(buf, payload.pitch);
                    ByteBufCodecs.BOOL.encode(buf, payload.flakSound);
                },
                buf -> new HeExplosionPayload(
                        new Vec3(ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf)),
                        ByteBufCodecs.FLOAT.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.FLOAT.decode(buf),
                        ByteBufCodecs.FLOAT.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Describes a muzzle effect: a position, a direction, a visual scale and a same-structure
     * flag, all passed to CannonMuzzleClient.
     */
    public record CannonMuzzlePayload(
            Vec3 position,
            Vec3 direction,
            float visualScale,
            boolean sameStructure
    ) implements CustomPacketPayload {
        public static final Type<CannonMuzzlePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "cannon_muzzle"));
        /**
         * Both vectors are sent as six doubles, position before direction, and the decoder's two
         * Vec3 constructions read them back in that order.
         */
        public static final StreamCodec<ByteBuf, CannonMuzzlePayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.x);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.y);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.position.z);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.direction.x);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.direction.y);
                    ByteBufCodecs.DOUBLE.encode(buf, payload.direction.z);
                    ByteBufCodecs.FLOAT.encode(buf, payload.visualScale);
                    ByteBufCodecs.BOOL.encode(buf, payload.sameStructure);
                },
                buf -> new CannonMuzzlePayload(
                        new Vec3(ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf)),
                        new Vec3(ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf), ByteBufCodecs.DOUBLE.decode(buf)),
                        ByteBufCodecs.FLOAT.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
