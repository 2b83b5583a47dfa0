// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override public boolean isLocalPlayer() { return true; }
    @Override public boolean isShiftKeyDown() { return input != null && input.shiftKeyDown; }

    // Reads the keys into input and lets listeners change it, as the game does at the start of aiStep.
    @Override public void aiStep() {
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        super.aiStep();
    }

    @Override public void closeContainer() {
        ServerPlayer server = minecraft.getSingleplayerServer() == null ? null : minecraft.getSingleplayerServer().getPlayerList().getPlayer(getUUID());
        if (server != null) server.doCloseContainer();
        clientSideCloseContainer();
    }
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
