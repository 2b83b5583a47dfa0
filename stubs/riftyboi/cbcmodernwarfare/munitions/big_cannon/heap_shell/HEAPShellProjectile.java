// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;

public class HEAPShellProjectile extends FuzedBigCannonProjectile {
    public HEAPShellProjectile(EntityType<? extends HEAPShellProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected BallisticPropertiesComponent getBallisticProperties() {
        return new BallisticPropertiesComponent(-0.05D, 0.01D, false, 8.0F);
    }

    @Override
    protected void detonate(Position position) {
        HEAPExplosion explosion = new HEAPExplosion(level(), this, damageSources().explosion(this, getOwner()),
                position.x(), position.y(), position.z(), 3.0F, 3.0F, false, Explosion.BlockInteraction.DESTROY);
        CustomExplosion.explode(level(), explosion);
    }
}
