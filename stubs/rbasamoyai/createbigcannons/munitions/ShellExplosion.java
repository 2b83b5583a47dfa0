// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.effects.particles.explosions.ShellBlastWaveEffectParticleData;

/** Shell explosion: blockPower is the blast radius for blocks, entityPower scales the damage to entities. */
public class ShellExplosion extends Explosion implements CustomExplosion {
    protected final Level shellLevel;
    protected final float blockPower;
    protected final float entityPower;
    protected final boolean fire;

    public ShellExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
            float blockPower, float entityPower, boolean fire, Explosion.BlockInteraction interaction) {
        super(level, source, damageSource, new PowerCalculator(blockPower <= 0 ? 1 : entityPower / blockPower), x, y, z, blockPower,
                fire, interaction, ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER, SoundEvents.GENERIC_EXPLODE);
        this.shellLevel = level;
        this.blockPower = blockPower;
        this.entityPower = entityPower;
        this.fire = fire;
    }

    /** Client effects: the blast wave particle (which carries the blast sound) and the explosion emitter. */
    public void spawnParticles() {
        Vec3 c = center();
        shellLevel.addParticle(new ShellBlastWaveEffectParticleData(blockPower * 4.0D, 4.0F + blockPower, 1.0F, blockPower), true,
                c.x, c.y, c.z, 0.0D, 0.0D, 0.0D);
        shellLevel.addParticle(ParticleTypes.EXPLOSION_EMITTER, true, c.x, c.y, c.z, 1.0D, 0.0D, 0.0D);
    }

    @Override
    public void sendExplosionToClient(Level clientLevel) {
        Vec3 c = center();
        new ShellExplosion(clientLevel, null, null, c.x, c.y, c.z, blockPower, entityPower, fire, getBlockInteraction()).spawnParticles();
    }

    /** Scales vanilla entity damage by entityPower / blockPower. */
    public static class PowerCalculator extends ExplosionDamageCalculator {
        private final float ratio;

        public PowerCalculator(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getEntityDamageAmount(Explosion explosion, Entity entity) {
            return super.getEntityDamageAmount(explosion, entity) * ratio;
        }
    }
}
