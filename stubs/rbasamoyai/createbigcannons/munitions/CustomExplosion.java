// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import rbasamoyai.createbigcannons.effects.particles.explosions.ShellBlastWaveEffectParticle;

/** A CBC explosion: it blows on the server, then the client replays its effects (CBC sends a packet for that). */
public interface CustomExplosion {
    /** Client side: particles and sounds of this explosion in the client level. */
    void sendExplosionToClient(Level clientLevel);

    static <T extends Explosion & CustomExplosion> void explode(Level level, T explosion) {
        explosion.explode();
        explosion.finalizeExplosion(false);
        if (!(level instanceof ServerLevel) || FMLEnvironment.dist != Dist.CLIENT) return;
        Level client = Minecraft.getInstance().level;
        if (client == null || !client.dimension().equals(level.dimension())) return;
        ShellBlastWaveEffectParticle.registerProvider(Minecraft.getInstance().particleEngine);
        explosion.sendExplosionToClient(client);
    }
}
