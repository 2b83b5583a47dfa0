// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
        this.clientLevel = level;
    }

    // The game asks its PlayerInfo; here the one server holds this player's game mode.
    private ServerPlayer serverSelf() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.getSingleplayerServer() == null ? null : minecraft.getSingleplayerServer().getPlayerList().getPlayer(getUUID());
    }
    @Override public boolean isSpectator() { ServerPlayer self = serverSelf(); return self != null && self.isSpectator(); }
    @Override public boolean isCreative() { ServerPlayer self = serverSelf(); return self != null && self.isCreative(); }
    public PlayerSkin getSkin() {
        // Chooses only Steve or Alex by the UUID hash's low bit; the game picks among more default
        // skins and uses a player's own skin when known.
        boolean slim = (getUUID().hashCode() & 1) == 1;
        ResourceLocation texture = ResourceLocation.withDefaultNamespace("textures/entity/player/" + (slim ? "slim/alex" : "wide/steve") + ".png");
        return new PlayerSkin(texture, null, null, null, slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, true);
    }
}
