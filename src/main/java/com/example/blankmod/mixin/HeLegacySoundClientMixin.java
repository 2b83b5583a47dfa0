/*
 * Redirects every Level.addParticle call inside spawnParticles of ShellExplosion and
 * HEAPExplosion. Only the shell blast-wave particle is dropped, and only at coordinates where
 * HeExplosionClient.shouldSuppressOriginalSound returns true; every other particle is spawned
 * exactly as before.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.client.HeExplosionClient;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import rbasamoyai.createbigcannons.effects.particles.explosions.ShellBlastWaveEffectParticleData;

@Pseudo
@Mixin(targets = {
        "rbasamoyai.createbigcannons.munitions.ShellExplosion",
        "riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell.HEAPExplosion"
}, remap = false)
public abstract class HeLegacySoundClientMixin {
    @Redirect(method = "spawnParticles",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZDDDDDD)V"),
            require = 0)
    private void blankmod$replaceLegacyHeBlastSound(Level level, ParticleOptions particle, boolean force,
                                                    double x, double y, double z,
                                                    double dx, double dy, double dz) {
        // The type check comes first, so the suppression query runs only for blast-wave particles.
        if (particle instanceof ShellBlastWaveEffectParticleData
                && HeExplosionClient.shouldSuppressOriginalSound(x, y, z)) {
            return;
        }
        // A redirect replaces the original call, so the particle must be spawned here or it would
        // never appear.
        level.addParticle(particle, force, x, y, z, dx, dy, dz);
    }
}
