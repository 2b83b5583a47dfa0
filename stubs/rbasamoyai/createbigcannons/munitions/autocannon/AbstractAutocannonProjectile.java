// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/** Autocannon round in flight; it disappears when its lifetime (ticks) runs out. */
public abstract class AbstractAutocannonProjectile extends AbstractCannonProjectile {
    protected int ageRemaining = 60;

    protected AbstractAutocannonProjectile(EntityType<? extends AbstractAutocannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setLifetime(int lifetime) { ageRemaining = lifetime; }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && !isRemoved() && --ageRemaining <= 0) discard();
    }
}
