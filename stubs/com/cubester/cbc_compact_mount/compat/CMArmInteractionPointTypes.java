// Stand-in for CBC Compact Mount (com.cubester.cbc_compact_mount), written for blankmod.
package com.cubester.cbc_compact_mount.compat;

import com.cubester.cbc_compact_mount.content.CompactCannonMountBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;

public final class CMArmInteractionPointTypes {
    private CMArmInteractionPointTypes() {}

    /** An arm loads the autocannon on a compact mount through its breech. */
    public static class CompactCannonMountPoint extends ArmInteractionPoint {
        public CompactCannonMountPoint(Level level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }

        @Override
        public ItemStack insert(ArmBlockEntity armBlockEntity, ItemStack stack, boolean simulate) {
            if (!(level.getBlockEntity(pos) instanceof CompactCannonMountBlockEntity mount)) return stack;
            PitchOrientedContraptionEntity entity = mount.getContraption();
            if (entity == null || !(entity.getContraption() instanceof MountedAutocannonContraption cannon)
                    || !(cannon.presentBlockEntities.get(cannon.getStartPos()) instanceof AutocannonBreechBlockEntity breech)) return stack;
            return breech.insertInput(stack, simulate);
        }
    }
}
