// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.autocannon.flak;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;

/** Flak burst: no fire; the client plays its own sound and puff. */
public class FlakExplosion extends Explosion implements CustomExplosion {
    private final float blockPower;
    private final float entityPower;

    public FlakExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
            float blockPower, float entityPower, Explosion.BlockInteraction interaction) {
        super(level, source, damageSource, new ShellExplosion.PowerCalculator(blockPower <= 0 ? 1 : entityPower / blockPower), x, y, z,
                blockPower, false, interaction, ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION, SoundEvents.GENERIC_EXPLODE);
        this.blockPower = blockPower;
        this.entityPower = entityPower;
    }

    public void playLocalSound(Level level, double x, double y, double z) {
        level.playLocalSound(x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 2.0F + blockPower,
                (1.0F + (level.random.nextFloat() - level.random.nextFloat()) * 0.2F) * 1.4F, false);
    }

    @Override
    public void sendExplosionToClient(Level clientLevel) {
        Vec3 c = center();
        FlakExplosion client = new FlakExplosion(clientLevel, null, null, c.x, c.y, c.z, blockPower, entityPower, getBlockInteraction());
        client.playLocalSound(clientLevel, c.x, c.y, c.z);
        clientLevel.addParticle(ParticleTypes.EXPLOSION, true, c.x, c.y, c.z, 1.0D, 0.0D, 0.0D);
    }
}
