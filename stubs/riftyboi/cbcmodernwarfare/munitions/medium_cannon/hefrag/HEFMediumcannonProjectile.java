// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon.hefrag;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonFuzedProjectile;

public class HEFMediumcannonProjectile extends MediumcannonFuzedProjectile {
    public HEFMediumcannonProjectile(EntityType<? extends HEFMediumcannonProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void detonate(Position position) {
        ShellExplosion explosion = new ShellExplosion(level(), this, damageSources().explosion(this, getOwner()),
                position.x(), position.y(), position.z(), 2.0F, 2.0F, false, Explosion.BlockInteraction.DESTROY);
        CustomExplosion.explode(level(), explosion);
    }
}
