// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannon_control.compact_mount;

import net.minecraft.world.item.ItemStack;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import riftyboi.cbcmodernwarfare.cannon_control.contraption.MountedMediumcannonContraption;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlockEntity;

/** Arm insertion into a medium cannon on a compact mount. */
public final class CompactCannonMountPoint {
    private CompactCannonMountPoint() {}

    /** Puts one cartridge into the empty breech; returns what is left. */
    public static ItemStack mediumcannonInsert(ItemStack stack, boolean simulate, MountedMediumcannonContraption contraption,
            PitchOrientedContraptionEntity entity) {
        if (!(contraption.presentBlockEntities.get(contraption.getStartPos()) instanceof MediumcannonBreechBlockEntity breech)) return stack;
        return breech.insertInput(stack, simulate);
    }
}
