// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

// One process, one client: a clientbound payload reaches the client handler when its target is the player the client plays.
public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * NeoForge writes payloads to the network connection; this stub runs the server handler in the
     * same process, for the client player's ServerPlayer on the integrated server, and throws when
     * either player is missing.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client == null) throw new IllegalStateException("Not connected: no client player");
        ServerPlayer sender = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(client.getUUID());
        if (sender == null) throw new IllegalStateException("The client player is not on the server");
        toServer(payload, client, sender);
        for (CustomPacketPayload p : payloads) toServer(p, client, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClient(payload, player);
        for (CustomPacketPayload p : payloads) toClient(p, player);
    }

    private static void toServer(CustomPacketPayload payload, Player client, ServerPlayer sender) {
        NetworkRegistry.handle(NetworkRegistry.transfer(payload, client.registryAccess(), false, null), false, sender);
    }

    private static void toClient(CustomPacketPayload payload, ServerPlayer target) {
        CustomPacketPayload copy = NetworkRegistry.transfer(payload, target.registryAccess(), true, target.getUUID());
        if (!FMLEnvironment.dist.isClient()) return;
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(target.getUUID())) NetworkRegistry.handle(copy, true, client);
    }
}
