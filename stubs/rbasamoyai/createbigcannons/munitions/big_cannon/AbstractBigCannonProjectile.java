// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public abstract class AbstractBigCannonProjectile extends AbstractCannonProjectile {
    protected AbstractBigCannonProjectile(EntityType<? extends AbstractBigCannonProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed at 0 here, and minimumChargePower below is fixed at 1; Create Big Cannons takes both
     * from the projectile's munition properties instead.
     */
    public float addedChargePower() { return 0.0F; }

    public float minimumChargePower() { return 1.0F; }
}
