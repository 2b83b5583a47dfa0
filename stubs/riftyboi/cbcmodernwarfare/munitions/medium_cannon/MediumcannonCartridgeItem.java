// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** A medium cannon cartridge; its round is kept in custom data under "Projectile". */
public class MediumcannonCartridgeItem extends Item implements MediumcannonAmmoItem {
    public MediumcannonCartridgeItem(Properties properties) {
        super(properties);
    }

    public static void setProjectileStack(ItemStack cartridge, ItemStack round, HolderLookup.Provider registries) {
        CustomData.update(DataComponents.CUSTOM_DATA, cartridge, tag -> tag.put("Projectile", round.save(registries)));
    }

    @Override
    public AbstractMediumcannonProjectile getMediumcannonProjectile(ItemStack stack, Level level) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        ItemStack round = tag.contains("Projectile") ? ItemStack.parseOptional(level.registryAccess(), tag.getCompound("Projectile")) : ItemStack.EMPTY;
        return round.getItem() instanceof MediumcannonRoundItem item ? item.getMediumcannonProjectile(round, level) : null;
    }
}
