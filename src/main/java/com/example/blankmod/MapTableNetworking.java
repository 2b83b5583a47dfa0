/*
 * Registers and handles the map table's two custom payloads: a configure request from client to
 * server and a sync reply from server to client. The server handler runs on the main thread. It
 * checks that the sender has a MapTableMenu open at the payload's member position, validates the
 * area, grid size and name against the controller, and then calls configure. Rejections answer the
 * sender with a RESULT code and, when a controller resolved, its current Snapshot. A success
 * schedules MapTableSnapshotManager and sends an accepted SyncPayload to every player whose open
 * menu controls the same controller.
 */
package com.example.blankmod;

import com.example.blankmod.client.MapTableScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MapTableNetworking {
    /**
     * Result codes carried in SyncPayload.result.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_INVALID_MENU = 1;
    public static final int RESULT_INVALID_AREA = 2;

    private MapTableNetworking() {
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(
                ConfigurePayload.TYPE,
                ConfigurePayload.STREAM_CODEC,
                MapTableNetworking::handleConfigure);
        registrar.playToClient(
                SyncPayload.TYPE,
                SyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> MapTableScreen.accept(payload)));
    }

    private static void handleConfigure(ConfigurePayload payload, IPayloadContext context) {
        // Runs on the main thread, where the player's open menu and the block entity can be read.
        context.enqueueWork(() -> {
            // Rejects a sender whose open menu is not a MapTableMenu for the same member position.
            // Only a ServerPlayer can be answered, and that reply carries no snapshot.
            if (!(context.player() instanceof ServerPlayer player)
                    || !(player.containerMenu instanceof MapTableMenu menu)
                    || !menu.memberPos().equals(payload.memberPos())) {
                if (context.player() instanceof ServerPlayer invalidPlayer) {
                    PacketDistributor.sendToPlayer(
                            invalidPlayer,
                            new SyncPayload(false, RESULT_INVALID_MENU, null));
                }
                return;
            }

            MapTableBlockEntity controller = menu.currentController();
            // A null controller short-circuits before any call on it. Columns and rows must each
            // lie in 1..MAX_GRID_DIVISIONS, so 0 fails, and the name's length is checked after
            // trimming.
            if (controller == null
                    || !controller.isController()
                    || !controller.selectionFits(
                            payload.startX(),
                            payload.startZ(),
                            payload.endX(),
                            payload.endZ())
                    || payload.columns() < 1
                    || payload.columns() > MapGridDefinition.MAX_GRID_DIVISIONS
                    || payload.rows() < 1
                    || payload.rows() > MapGridDefinition.MAX_GRID_DIVISIONS
                    || payload.mapName() == null
                    || payload.mapName().trim().length() > MapGridDefinition.MAX_NAME_LENGTH) {
                // Returns the controller's current state with the rejection, or none when no
                // controller resolved.
                PacketDistributor.sendToPlayer(
                        player,
                        new SyncPayload(false, RESULT_INVALID_AREA, controller == null
                                ? null
                                : MapTableMenu.Snapshot.of(controller)));
                return;
            }

            // The map's dimension comes from the sender's level, not from the payload.
            String dimension = player.serverLevel().dimension().location().toString();
            // configure can still refuse the settings, and that refusal is also reported as
            // RESULT_INVALID_AREA.
            if (!controller.configure(
                    payload.mapName(),
                    dimension,
                    payload.startX(),
                    payload.startZ(),
                    payload.endX(),
                    payload.endZ(),
                    payload.columns(),
                    payload.rows())) {
                PacketDistributor.sendToPlayer(
                        player,
                        new SyncPayload(false, RESULT_INVALID_AREA, MapTableMenu.Snapshot.of(controller)));
                return;
            }
            MapTableSnapshotManager.schedule(player.serverLevel(), controller);

            // Builds one snapshot after configure and shares it across all replies.
            MapTableMenu.Snapshot snapshot = MapTableMenu.Snapshot.of(controller);
            for (ServerPlayer viewer : player.server.getPlayerList().getPlayers()) {
                // The sender is included whenever its own menu controls this controller.
                // broadcastChanges pushes the changed slot values first, and the payload then
                // delivers the id, name and dimension that the slots cannot carry.
                if (viewer.containerMenu instanceof MapTableMenu openMenu && openMenu.controls(controller)) {
                    openMenu.broadcastChanges();
                    PacketDistributor.sendToPlayer(viewer, new SyncPayload(true, RESULT_OK, snapshot));
                }
            }
        });
    }

    public record ConfigurePayload(
            BlockPos memberPos,
            String mapName,
            int startX,
            int startZ,
            int endX,
            int endZ,
            int columns,
            int rows) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ConfigurePayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("blankmod", "map_table_configure"));
        /**
         * decode reads the fields in the order encode writes them, and left-to-right argument
         * evaluation keeps the four ints and two varints aligned.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ConfigurePayload> STREAM_CODEC =
                StreamCodec.of((buffer, payload) -> {
                    BlockPos.STREAM_CODEC.encode(buffer, payload.memberPos);
                    ByteBufCodecs.STRING_UTF8.encode(buffer, payload.mapName);
                    buffer.writeInt(payload.startX);
                    buffer.writeInt(payload.startZ);
                    buffer.writeInt(payload.endX);
                    buffer.writeInt(payload.endZ);
                    buffer.writeVarInt(payload.columns);
                    buffer.writeVarInt(payload.rows);
                }, buffer -> new ConfigurePayload(
                        BlockPos.STREAM_CODEC.decode(buffer),
                        ByteBufCodecs.STRING_UTF8.decode(buffer),
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readVarInt(),
                        buffer.readVarInt()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncPayload(
            boolean accepted,
            int result,
            MapTableMenu.Snapshot snapshot) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncPayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("blankmod", "map_table_sync"));
        /**
         * A presence flag comes before the optional snapshot, so a null snapshot costs one boolean
         * and decodes back to null.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> STREAM_CODEC =
                StreamCodec.of((buffer, payload) -> {
                    buffer.writeBoolean(payload.accepted);
                    buffer.writeVarInt(payload.result);
                    buffer.writeBoolean(payload.snapshot != null);
                    if (payload.snapshot != null) {
                        MapTableMenu.Snapshot.encode(buffer, payload.snapshot);
                    }
                }, buffer -> new SyncPayload(
                        buffer.readBoolean(),
                        buffer.readVarInt(),
                        buffer.readBoolean() ? MapTableMenu.Snapshot.decode(buffer) : null));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
