// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** What a medium cannon breech takes. */
public interface MediumcannonAmmoItem {
    AbstractMediumcannonProjectile getMediumcannonProjectile(ItemStack stack, Level level);
}
