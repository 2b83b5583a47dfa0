/*
 * Registers the camera view's network traffic: one server-to-client session payload and three
 * client-to-server payloads. The session payload is handed to ObservationCameraClient.accept
 * inside enqueueWork. Control carries yaw and pitch, while lock and exit carry no bytes. Each of
 * these three is passed to ObservationCameraManager for the sending player and is dropped when the
 * sender is not a ServerPlayer.
 */
package com.example.blankmod;

import com.example.blankmod.client.ObservationCameraClient;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ObservationCameraNetworking {
    private ObservationCameraNetworking() {
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToClient(SessionPayload.TYPE, SessionPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ObservationCameraClient.accept(payload)));
        registrar.playToServer(ControlPayload.TYPE, ControlPayload.STREAM_CODEC, (payload, context) -> {
            if (context.player() instanceof ServerPlayer player) {
                ObservationCameraManager.control(player, payload.yaw(), payload.pitch());
            }
        });
        registrar.playToServer(LockPayload.TYPE, LockPayload.STREAM_CODEC, (payload, context) -> {
            if (context.player() instanceof ServerPlayer player) {
                ObservationCameraManager.toggleLock(player);
            }
        });
        registrar.playToServer(ExitPayload.TYPE, ExitPayload.STREAM_CODEC, (payload, context) -> {
            if (context.player() instanceof ServerPlayer player) {
                ObservationCameraManager.stop(player);
            }
        });
    }

    private static ResourceLocation id(String path) {
        // All payload ids share the blankmod namespace, so each path must differ from the others.
        return ResourceLocation.fromNamespaceAndPath("blankmod", path);
    }

    /**
     * A vector goes as three doubles in x, y, z order, 24 bytes; readVec reads them back in the
     * same order.
     */
    private static void writeVec(ByteBuf buffer, Vec3 vector) {
        buffer.writeDouble(vector.x);
        buffer.writeDouble(vector.y);
        buffer.writeDouble(vector.z);
    }

    private static Vec3 readVec(ByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    /** Camera view state for the watching player; an inactive one ends the view and carries nothing else. */
    public record SessionPayload(boolean active, UUID moduleId, UUID structureId, Vec3 localPosition,
            Vec3 localForward, Vec3 localUp, float panYaw, float panPitch, boolean tracking,
            UUID targetStructureId, AABB targetLocalBounds, float horizontalError, float verticalError)
            implements CustomPacketPayload {
        /**
         * Every inactive packet decodes to this one shared instance. Its null fields are never
         * encoded, because the encoder stops after the flag.
         */
        public static final SessionPayload INACTIVE =
                new SessionPayload(false, null, null, null, null, null, 0F, 0F, false, null, null, 0F, 0F);
        public static final Type<SessionPayload> TYPE = new Type<>(id("observation_camera_session"));
        /**
         * The wire layout is read in the order it is written. The active flag comes first. Only
         * when active follow two UUIDs, then position, forward and up, then pan yaw and pitch,
         * then the tracking flag. The target UUID and bounds follow only when tracking, and both
         * error floats come last. An inactive payload is 1 byte and an active one 122 bytes, or
         * 186 when tracking adds 16 + 48.
         */
        public static final StreamCodec<ByteBuf, SessionPayload> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeBoolean(payload.active);
                    if (!payload.active) return;
                    UUIDUtil.STREAM_CODEC.encode(buffer, payload.moduleId);
                    UUIDUtil.STREAM_CODEC.encode(buffer, payload.structureId);
                    writeVec(buffer, payload.localPosition);
                    writeVec(buffer, payload.localForward);
                    writeVec(buffer, payload.localUp);
                    buffer.writeFloat(payload.panYaw);
                    buffer.writeFloat(payload.panPitch);
                    buffer.writeBoolean(payload.tracking);
                    if (payload.tracking) {
                        UUIDUtil.STREAM_CODEC.encode(buffer, payload.targetStructureId);
                        AABB bounds = payload.targetLocalBounds;
                        // Bounds go as the min corner, then the max corner.
                        writeVec(buffer, new Vec3(bounds.minX, bounds.minY, bounds.minZ));
                        writeVec(buffer, new Vec3(bounds.maxX, bounds.maxY, bounds.maxZ));
                    }
                    buffer.writeFloat(payload.horizontalError);
                    buffer.writeFloat(payload.verticalError);
                },
                buffer -> {
                    if (!buffer.readBoolean()) return INACTIVE;
                    UUID moduleId = UUIDUtil.STREAM_CODEC.decode(buffer);
                    UUID structureId = UUIDUtil.STREAM_CODEC.decode(buffer);
                    Vec3 position = readVec(buffer);
                    Vec3 forward = readVec(buffer);
                    Vec3 up = readVec(buffer);
                    float panYaw = buffer.readFloat();
                    float panPitch = buffer.readFloat();
                    boolean tracking = buffer.readBoolean();
                    // Without tracking, the target id and bounds stay null.
                    UUID target = tracking ? UUIDUtil.STREAM_CODEC.decode(buffer) : null;
                    // Java evaluates arguments left to right, so the first readVec is the min
                    // corner, matching the write order; the same holds for the two error floats
                    // below.
                    AABB bounds = tracking ? new AABB(readVec(buffer), readVec(buffer)) : null;
                    return new SessionPayload(true, moduleId, structureId, position, forward, up, panYaw, panPitch,
                            tracking, target, bounds, buffer.readFloat(), buffer.readFloat());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ControlPayload(float yaw, float pitch) implements CustomPacketPayload {
        public static final Type<ControlPayload> TYPE = new Type<>(id("observation_camera_control"));
        /**
         * Eight bytes: yaw, then pitch, as floats.
         */
        public static final StreamCodec<ByteBuf, ControlPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, ControlPayload::yaw,
                ByteBufCodecs.FLOAT, ControlPayload::pitch,
                ControlPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record LockPayload() implements CustomPacketPayload {
        public static final Type<LockPayload> TYPE = new Type<>(id("observation_camera_lock"));
        /**
         * Nothing goes on the wire; decoding always returns this one instance.
         */
        public static final StreamCodec<ByteBuf, LockPayload> STREAM_CODEC = StreamCodec.unit(new LockPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ExitPayload() implements CustomPacketPayload {
        public static final Type<ExitPayload> TYPE = new Type<>(id("observation_camera_exit"));
        public static final StreamCodec<ByteBuf, ExitPayload> STREAM_CODEC = StreamCodec.unit(new ExitPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
