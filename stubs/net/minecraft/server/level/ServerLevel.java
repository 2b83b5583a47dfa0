// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// The server's level; construct with the server and a dimension key. ClientLevel shares its storage (see Level).
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    // One server tick: game time, due block ticks, entities (then removed ones dropped), block entity tickers.
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        runScheduledTicks();
        tickEntities();
        tickBlockEntities();
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    // PlayerList.broadcast of a ClientboundSoundPacket: every player in range but the one the sound came from
    @Override
    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        double range = sound.value().getRange(volume);
        for (ServerPlayer p : players()) if (p != except && p.distanceToSqr(x, y, z) < range * range) ServerPlayer.client.sound(p, sound, source, x, y, z, volume, pitch, seed);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p && !p.isRemoved()) list.add(p);
        return list;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (uuid.equals(e.getUUID())) return e;
        return null;
    }
}
