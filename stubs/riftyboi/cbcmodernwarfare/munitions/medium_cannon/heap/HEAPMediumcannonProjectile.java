// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon.heap;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell.HEAPExplosion;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonFuzedProjectile;

public class HEAPMediumcannonProjectile extends MediumcannonFuzedProjectile {
    public HEAPMediumcannonProjectile(EntityType<? extends HEAPMediumcannonProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void detonate(Position position) {
        HEAPExplosion explosion = new HEAPExplosion(level(), this, damageSources().explosion(this, getOwner()),
                position.x(), position.y(), position.z(), 2.0F, 2.0F, false, Explosion.BlockInteraction.DESTROY);
        CustomExplosion.explode(level(), explosion);
    }
}
