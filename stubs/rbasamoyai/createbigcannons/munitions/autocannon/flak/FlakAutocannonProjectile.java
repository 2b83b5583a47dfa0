// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.autocannon.flak;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

public class FlakAutocannonProjectile extends AbstractAutocannonProjectile {
    protected ItemStack fuze = ItemStack.EMPTY;

    public FlakAutocannonProjectile(EntityType<? extends FlakAutocannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setFuze(ItemStack fuze) { this.fuze = fuze == null ? ItemStack.EMPTY : fuze; }

    @Override
    protected BallisticPropertiesComponent getBallisticProperties() {
        return new BallisticPropertiesComponent(-0.025D, 0.005D, false, 1.0F);
    }

    @Override
    protected void onImpact(HitResult result) {
        if (!level().isClientSide && fuze.getItem() instanceof FuzeItem item && item.onProjectileImpact(fuze, this, result)) {
            detonate(result.getLocation());
            discard();
            return;
        }
        super.onImpact(result);
    }

    protected void detonate(Position position) {
        FlakExplosion explosion = new FlakExplosion(level(), this, damageSources().explosion(this, getOwner()),
                position.x(), position.y(), position.z(), 2.0F, 2.0F, Explosion.BlockInteraction.KEEP);
        CustomExplosion.explode(level(), explosion);
    }
}
