// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.big_cannon.hefrag_shell;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

public class HEFShellProjectile extends FuzedBigCannonProjectile {
    public HEFShellProjectile(EntityType<? extends HEFShellProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void detonate(Position position) {
        ShellExplosion explosion = new ShellExplosion(level(), this, damageSources().explosion(this, getOwner()),
                position.x(), position.y(), position.z(), 4.0F, 4.0F, false, Explosion.BlockInteraction.DESTROY);
        CustomExplosion.explode(level(), explosion);
    }
}
