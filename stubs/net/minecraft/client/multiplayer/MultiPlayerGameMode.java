// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

// Container clicks reach the player's menu on the one server, as the packets would, then the server broadcasts changes.
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private ServerPlayer serverPlayer() {
        return minecraft.player == null || minecraft.getSingleplayerServer() == null ? null
                : minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
    }
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player == null || player.containerMenu.containerId != containerId || player.isSpectator()) return;
        if (player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId)) player.containerMenu.broadcastChanges();
    }
    /**
     * Unlike the game, the click is not first run on the client's menu to predict its result; only
     * the server menu takes it.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer server = serverPlayer();
        if (server == null || player.containerMenu.containerId != containerId || server.containerMenu.containerId != containerId || server.isSpectator()) return;
        if (!server.containerMenu.stillValid(server)) return;
        server.containerMenu.clicked(slotId, mouseButton, clickType, server);
        server.containerMenu.broadcastChanges();
    }
}
