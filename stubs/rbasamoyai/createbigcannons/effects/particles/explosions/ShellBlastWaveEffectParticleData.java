// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.effects.particles.explosions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import rbasamoyai.createbigcannons.index.CBCParticleTypes;

/** The expanding blast wave of a shell; its particle plays the blast sound as the wave passes the listener. */
public record ShellBlastWaveEffectParticleData(double blastRadius, float volume, float pitch, float power) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return CBCParticleTypes.SHELL_BLAST_WAVE_EFFECT;
    }

    public static class Type extends ParticleType<ShellBlastWaveEffectParticleData> {
        public Type() {
            super(true);
        }
    }
}
