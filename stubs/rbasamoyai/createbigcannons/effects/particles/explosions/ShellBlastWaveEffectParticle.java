// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.effects.particles.explosions;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import rbasamoyai.createbigcannons.index.CBCParticleTypes;

/** Client: the blast wave plays the shell's blast sound, delayed by the listener's distance. */
public class ShellBlastWaveEffectParticle extends Particle {
    private static ParticleEngine registeredIn;

    protected ShellBlastWaveEffectParticle(ClientLevel level, double x, double y, double z, ShellBlastWaveEffectParticleData data) {
        super(level, x, y, z);
        lifetime = 1;
        level.playLocalSound(x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, data.volume(), data.pitch(), true);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {}

    @Override
    public ParticleRenderType getRenderType() { return ParticleRenderType.NO_RENDER; }

    /** CBC registers this provider in its client setup; here the first client explosion does it. */
    public static void registerProvider(ParticleEngine engine) {
        if (registeredIn == engine) return;
        registeredIn = engine;
        engine.register(CBCParticleTypes.SHELL_BLAST_WAVE_EFFECT, (ParticleProvider<ShellBlastWaveEffectParticleData>)
                (data, level, x, y, z, dx, dy, dz) -> new ShellBlastWaveEffectParticle(level, x, y, z, data));
    }
}
