// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBlockEntity;
import riftyboi.cbcmodernwarfare.index.CBCMWBlocks;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;

/** Breech holding one cartridge. */
public class MediumcannonBreechBlockEntity extends MediumcannonBlockEntity {
    private ItemStack inputBuffer = ItemStack.EMPTY;

    public MediumcannonBreechBlockEntity(BlockPos pos, BlockState state) {
        super(CBCMWBlocks.MEDIUMCANNON_BREECH_ENTITY, pos, state);
    }

    public ItemStack getInputBuffer() { return inputBuffer; }

    public void setInputBuffer(ItemStack stack) { inputBuffer = stack; }

    public boolean canFire() {
        return inputBuffer.getItem() instanceof MediumcannonAmmoItem;
    }

    /** Takes one cartridge when empty; returns what is left of the stack. */
    public ItemStack insertInput(ItemStack stack, boolean simulate) {
        if (!inputBuffer.isEmpty() || !(stack.getItem() instanceof MediumcannonAmmoItem)) return stack;
        if (!simulate) inputBuffer = stack.copyWithCount(1);
        return stack.copyWithCount(stack.getCount() - 1);
    }
}
