/*
 * Defines the three custom payloads exchanged between client and server for the helmet device
 * feature, and registers their handlers. The client sends an ActionPayload holding an action code
 * and an integer. The server maps it onto a StahlhelmDeviceManager call. The server answers with a
 * StatePayload describing the device list and which screen to show, or with an
 * OpenCannonSightPayload naming the cannon whose sight should open. Client-side handlers pass the
 * work to enqueueWork before touching client screens.
 */
package com.example.blankmod;

import com.example.blankmod.client.CannonSightClient;
import com.example.blankmod.client.StahlhelmDeviceClient;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class StahlhelmDeviceNetworking {
    /**
     * Action codes carried in ActionPayload.action. Only SELECT, DELETE and OPEN_INDEX read
     * ActionPayload.value, as a list index.
     */
    public static final int PREVIOUS = 0;
    public static final int NEXT = 1;
    public static final int OPEN = 2;
    public static final int OPEN_MANAGER = 3;
    public static final int SELECT = 4;
    public static final int DELETE = 5;
    public static final int OPEN_INDEX = 6;

    private StahlhelmDeviceNetworking() {
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(ActionPayload.TYPE, ActionPayload.STREAM_CODEC, (payload, context) -> {
            // Only server players are handled; any other sender is ignored.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            switch (payload.action()) {
                case PREVIOUS -> StahlhelmDeviceManager.selectRelative(player, -1);
                case NEXT -> StahlhelmDeviceManager.selectRelative(player, 1);
                // OPEN passes null so the stored selection is used, while OPEN_INDEX passes the
                // client's index.
                case OPEN -> StahlhelmDeviceManager.openSelected(player, null);
                case OPEN_MANAGER -> StahlhelmDeviceManager.openManager(player);
                case SELECT -> StahlhelmDeviceManager.select(player, payload.value(), true);
                case DELETE -> StahlhelmDeviceManager.remove(player, payload.value());
                case OPEN_INDEX -> StahlhelmDeviceManager.openSelected(player, payload.value());
                // Unknown action codes are silently ignored.
                default -> {
                }
            }
        });
        registrar.playToClient(
                StatePayload.TYPE,
                StatePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> StahlhelmDeviceClient.accept(payload)));
        registrar.playToClient(
                OpenCannonSightPayload.TYPE,
                OpenCannonSightPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> CannonSightClient.openManaged(payload.reference())));
    }

    /**
     * Encoded as two VAR_INTs, action first and then value.
     */
    public record ActionPayload(int action, int value) implements CustomPacketPayload {
        public static final Type<ActionPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "stahlhelm_device_action"));
        public static final StreamCodec<ByteBuf, ActionPayload> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, ActionPayload::action, ByteBufCodecs.VAR_INT, ActionPayload::value, ActionPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * index is the entry's position in the server list, and type is the DeviceType enum ordinal.
     * ordinal is the per-type number assigned in sync().
     */
    public record DeviceView(
            int index,
            int type,
            int ordinal,
            String customName,
            boolean online,
            String dimension,
            long position,
            String structureId) {
        /**
         * The field order here must match decode exactly, since nothing in the stream names the
         * fields.
         */
        private static void encode(ByteBuf buffer, DeviceView view) {
            ByteBufCodecs.VAR_INT.encode(buffer, view.index);
            ByteBufCodecs.VAR_INT.encode(buffer, view.type);
            ByteBufCodecs.VAR_INT.encode(buffer, view.ordinal);
            ByteBufCodecs.STRING_UTF8.encode(buffer, view.customName);
            ByteBufCodecs.BOOL.encode(buffer, view.online);
            ByteBufCodecs.STRING_UTF8.encode(buffer, view.dimension);
            ByteBufCodecs.VAR_LONG.encode(buffer, view.position);
            ByteBufCodecs.STRING_UTF8.encode(buffer, view.structureId);
        }

        private static DeviceView decode(ByteBuf buffer) {
            return new DeviceView(
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.VAR_LONG.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer));
        }
    }

    public record StatePayload(
            boolean openManager,
            boolean selectionPopup,
            int selectedIndex,
            List<DeviceView> devices) implements CustomPacketPayload {
        public static final Type<StatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "stahlhelm_device_state"));
        /**
         * Writes the two flags, the selected index, the entry count, and then each entry in order.
         */
        public static final StreamCodec<ByteBuf, StatePayload> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
            ByteBufCodecs.BOOL.encode(buffer, payload.openManager);
            ByteBufCodecs.BOOL.encode(buffer, payload.selectionPopup);
            ByteBufCodecs.VAR_INT.encode(buffer, payload.selectedIndex);
            ByteBufCodecs.VAR_INT.encode(buffer, payload.devices.size());
            for (DeviceView device : payload.devices) {
                DeviceView.encode(buffer, device);
            }
        }, buffer -> {
            boolean openManager = ByteBufCodecs.BOOL.decode(buffer);
            boolean selectionPopup = ByteBufCodecs.BOOL.decode(buffer);
            int selectedIndex = ByteBufCodecs.VAR_INT.decode(buffer);
            // The count is clamped to 0..64, matching the manager's limit. A larger count reads
            // only 64 entries, and a negative one reads none.
            int size = Math.clamp(ByteBufCodecs.VAR_INT.decode(buffer), 0, 64);
            List<DeviceView> devices = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                devices.add(DeviceView.decode(buffer));
            }
            // The decoded list is copied so the payload's list cannot be modified.
            return new StatePayload(openManager, selectionPopup, selectedIndex, List.copyOf(devices));
        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries the same four fields as a CannonReference, so the client can rebuild it through
     * reference().
     */
    public record OpenCannonSightPayload(UUID key, String dimension, long position, String structureId)
            implements CustomPacketPayload {
        public static final Type<OpenCannonSightPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("blankmod", "stahlhelm_open_cannon_sight"));
        /**
         * The UUID is written first, followed by dimension, position and structureId. Decode reads
         * them back in that order.
         */
        public static final StreamCodec<ByteBuf, OpenCannonSightPayload> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
            UUIDUtil.STREAM_CODEC.encode(buffer, payload.key);
            ByteBufCodecs.STRING_UTF8.encode(buffer, payload.dimension);
            ByteBufCodecs.VAR_LONG.encode(buffer, payload.position);
            ByteBufCodecs.STRING_UTF8.encode(buffer, payload.structureId);
        }, buffer -> new OpenCannonSightPayload(
                UUIDUtil.STREAM_CODEC.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.VAR_LONG.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer)));

        public static OpenCannonSightPayload from(ArtilleryExpertGogglesItem.CannonReference reference) {
            return new OpenCannonSightPayload(reference.key(), reference.dimension(), reference.position(), reference.structureId());
        }

        public ArtilleryExpertGogglesItem.CannonReference reference() {
            return new ArtilleryExpertGogglesItem.CannonReference(key, dimension, position, structureId);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
