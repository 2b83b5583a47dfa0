// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.kinetics.mechanicalArm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Mechanical arm; it hands items to interaction points through ArmInteractionPoint.insert. */
public class ArmBlockEntity extends BlockEntity {
    /**
     * A plain block entity here, while Create's arm is a kinetic block entity.
     */
    public ArmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
