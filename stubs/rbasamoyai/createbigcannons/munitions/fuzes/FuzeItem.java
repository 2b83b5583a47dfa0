// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.fuzes;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/** A fuze; a munition keeps it as item data under "Fuze" (block data of shells, custom data of rounds). */
public abstract class FuzeItem extends Item {
    protected FuzeItem(Properties properties) {
        super(properties);
    }

    /** Whether the projectile detonates on this impact. */
    public boolean onProjectileImpact(ItemStack stack, AbstractCannonProjectile projectile, HitResult result) {
        return false;
    }

    public static ItemStack readFuze(CompoundTag holder, HolderLookup.Provider registries) {
        return holder == null || !holder.contains("Fuze") ? ItemStack.EMPTY : ItemStack.parseOptional(registries, holder.getCompound("Fuze"));
    }

    public static CompoundTag writeFuze(ItemStack fuze, HolderLookup.Provider registries) {
        CompoundTag holder = new CompoundTag();
        if (!fuze.isEmpty()) holder.put("Fuze", fuze.save(registries));
        return holder;
    }
}
