// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input;
    private Vec3 lastSentPosition;
    private float lastSentYRot;
    private float lastSentXRot;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override public boolean isShiftKeyDown() { return input != null && input.shiftKeyDown; }

    // Reads the keys into input and lets listeners change it, as the game does at the start of aiStep.
    @Override public void aiStep() {
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        super.aiStep();
    }

    private ServerPlayer serverSelf() {
        return minecraft.getSingleplayerServer() == null ? null : minecraft.getSingleplayerServer().getPlayerList().getPlayer(getUUID());
    }
    @Override public void tick() {
        super.tick();
        sendPosition();
    }
    // As the game's move packet: the server player takes this player's position and rotation.
    private void sendPosition() {
        ServerPlayer server = serverSelf();
        if (server == null) return;
        server.absMoveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        lastSentPosition = server.position();
        lastSentYRot = server.getYRot();
        lastSentXRot = server.getXRot();
    }
    // Stand-in for the game's inventory and teleport packets: the server player's inventory, selected slot and,
    // when the server moved it since the last move packet, its position and rotation.
    public void receiveServerState() {
        ServerPlayer server = serverSelf();
        if (server == null) return;
        Inventory from = server.getInventory(), to = getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++)
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) to.setItem(slot, from.getItem(slot).copy());
        to.selected = from.selected;
        if (!server.position().equals(lastSentPosition) || server.getYRot() != lastSentYRot || server.getXRot() != lastSentXRot) {
            moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
            lastSentPosition = server.position();
            lastSentYRot = server.getYRot();
            lastSentXRot = server.getXRot();
        }
    }
    @Override public void closeContainer() {
        ServerPlayer server = serverSelf();
        if (server != null) server.doCloseContainer();
        clientSideCloseContainer();
    }
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
