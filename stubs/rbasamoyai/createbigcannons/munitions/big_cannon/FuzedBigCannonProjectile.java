// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

/** A shell with a fuze: when the fuze says so on impact, it detonates there. */
public abstract class FuzedBigCannonProjectile extends AbstractBigCannonProjectile {
    protected ItemStack fuze = ItemStack.EMPTY;

    protected FuzedBigCannonProjectile(EntityType<? extends FuzedBigCannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setFuze(ItemStack fuze) { this.fuze = fuze == null ? ItemStack.EMPTY : fuze; }

    @Override
    protected void onImpact(HitResult result) {
        if (!level().isClientSide && fuze.getItem() instanceof FuzeItem item && item.onProjectileImpact(fuze, this, result)) {
            detonate(result.getLocation());
            discard();
            return;
        }
        super.onImpact(result);
    }

    protected abstract void detonate(Position position);

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.merge(FuzeItem.writeFuze(fuze, registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        fuze = FuzeItem.readFuze(tag, registryAccess());
    }
}
