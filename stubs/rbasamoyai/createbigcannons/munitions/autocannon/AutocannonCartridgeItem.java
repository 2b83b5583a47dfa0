// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** A cartridge; its round is kept in custom data under "Projectile". */
public class AutocannonCartridgeItem extends Item implements AutocannonAmmoItem {
    public AutocannonCartridgeItem(Properties properties) {
        super(properties);
    }

    public static ItemStack getProjectileStack(ItemStack cartridge, HolderLookup.Provider registries) {
        CompoundTag tag = cartridge.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains("Projectile") ? ItemStack.parseOptional(registries, tag.getCompound("Projectile")) : ItemStack.EMPTY;
    }

    public static void setProjectileStack(ItemStack cartridge, ItemStack round, HolderLookup.Provider registries) {
        CustomData.update(DataComponents.CUSTOM_DATA, cartridge, tag -> tag.put("Projectile", round.save(registries)));
    }

    @Override
    public AbstractAutocannonProjectile getAutocannonProjectile(ItemStack stack, Level level) {
        ItemStack round = getProjectileStack(stack, level.registryAccess());
        return round.getItem() instanceof AutocannonRoundItem item ? item.getAutocannonProjectile(round, level) : null;
    }
}
