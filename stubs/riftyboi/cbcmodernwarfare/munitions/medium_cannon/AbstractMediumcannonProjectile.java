// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public abstract class AbstractMediumcannonProjectile extends AbstractCannonProjectile {
    protected AbstractMediumcannonProjectile(EntityType<? extends AbstractMediumcannonProjectile> type, Level level) {
        super(type, level);
    }
}
