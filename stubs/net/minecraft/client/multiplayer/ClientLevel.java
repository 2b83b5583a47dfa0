// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

// The client's view of a server level: same storage, client side; particles and local sounds go to the client.
public class ClientLevel extends Level {
    private final Minecraft minecraft = Minecraft.getInstance();

    public ClientLevel(ServerLevel shared) { super(shared, true); }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }
    // The client's block entity tickers (getTicker with this level); the entities are shared and ticked by the server level.
    @Override public void tickEntities() { tickBlockEntities(); }

    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        minecraft.particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
    @Override public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        minecraft.particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
    @Override public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        double distanceSqr = minecraft.gameRenderer.getMainCamera().getPosition().distanceToSqr(x, y, z);
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.create(random.nextLong()), x, y, z);
        if (distanceDelay && distanceSqr > 100.0) minecraft.getSoundManager().playDelayed(instance, (int) (Math.sqrt(distanceSqr) / 40.0 * 20.0));
        else minecraft.getSoundManager().play(instance);
    }
}
