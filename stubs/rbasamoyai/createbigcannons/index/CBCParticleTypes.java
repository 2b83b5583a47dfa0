// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.effects.particles.explosions.ShellBlastWaveEffectParticleData;

public final class CBCParticleTypes {
    public static final ShellBlastWaveEffectParticleData.Type SHELL_BLAST_WAVE_EFFECT = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            CreateBigCannons.resource("shell_blast_wave_effect"), new ShellBlastWaveEffectParticleData.Type());

    private CBCParticleTypes() {}
}
