// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.kinetics.mechanicalArm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block an arm takes from or deposits into. */
public class ArmInteractionPoint {
    protected final Level level;
    protected final BlockPos pos;
    protected BlockState cachedState;

    public ArmInteractionPoint(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.cachedState = state;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** Returns what could not be inserted. */
    public ItemStack insert(ArmBlockEntity armBlockEntity, ItemStack stack, boolean simulate) {
        return stack;
    }
}
