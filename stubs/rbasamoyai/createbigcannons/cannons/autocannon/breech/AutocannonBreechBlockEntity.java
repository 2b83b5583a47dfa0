// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCBlockEntities;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;

/** Breech with its buffer of rounds (a belt or an arm fills it). */
public class AutocannonBreechBlockEntity extends AutocannonBlockEntity {
    public static final int BUFFER_SIZE = 16;
    private final Deque<ItemStack> inputBuffer = new ArrayDeque<>();

    public AutocannonBreechBlockEntity(BlockPos pos, BlockState state) {
        super(CBCBlockEntities.AUTOCANNON_BREECH, pos, state);
    }

    public Deque<ItemStack> getInputBuffer() { return inputBuffer; }

    public boolean canFire() {
        return !inputBuffer.isEmpty() && inputBuffer.peekFirst().getItem() instanceof AutocannonAmmoItem;
    }

    /** Takes one round; returns what is left of the stack. */
    public ItemStack insertInput(ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !(stack.getItem() instanceof AutocannonAmmoItem) || inputBuffer.size() >= BUFFER_SIZE) return stack;
        if (!simulate) inputBuffer.addLast(stack.copyWithCount(1));
        return stack.copyWithCount(stack.getCount() - 1);
    }
}
