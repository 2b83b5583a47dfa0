// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A medium cannon round with a fuze: when the fuze says so on impact, it detonates there. */
public abstract class MediumcannonFuzedProjectile extends AbstractMediumcannonProjectile {
    protected ItemStack fuze = ItemStack.EMPTY;

    protected MediumcannonFuzedProjectile(EntityType<? extends MediumcannonFuzedProjectile> type, Level level) {
        super(type, level);
    }

    public void setFuze(ItemStack fuze) { this.fuze = fuze == null ? ItemStack.EMPTY : fuze; }

    protected abstract void detonate(Position position);
}
