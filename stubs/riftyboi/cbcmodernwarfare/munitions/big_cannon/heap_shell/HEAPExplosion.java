// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.effects.particles.explosions.ShellBlastWaveEffectParticleData;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;

/** HEAP blast: a shell explosion whose client effects add the penetrating jet's flash. */
public class HEAPExplosion extends ShellExplosion {
    public HEAPExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
            float blockPower, float entityPower, boolean fire, Explosion.BlockInteraction interaction) {
        super(level, source, damageSource, x, y, z, blockPower, entityPower, fire, interaction);
    }

    @Override
    public void spawnParticles() {
        Vec3 c = center();
        shellLevel.addParticle(new ShellBlastWaveEffectParticleData(blockPower * 4.0D, 4.0F + blockPower, 1.1F, blockPower), true,
                c.x, c.y, c.z, 0.0D, 0.0D, 0.0D);
        shellLevel.addParticle(ParticleTypes.FLASH, true, c.x, c.y, c.z, 0.0D, 0.0D, 0.0D);
    }

    @Override
    public void sendExplosionToClient(Level clientLevel) {
        Vec3 c = center();
        new HEAPExplosion(clientLevel, null, null, c.x, c.y, c.z, blockPower, entityPower, fire, getBlockInteraction()).spawnParticles();
    }
}
