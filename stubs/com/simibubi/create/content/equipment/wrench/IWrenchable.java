// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    SoundEvent WRENCH_ROTATE = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "wrench_rotate"));

    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide) {
            // Always turns the block about the vertical axis. Create rotates it about the clicked
            // face's axis and refuses states that cannot survive.
            level.setBlock(context.getClickedPos(), state.rotate(Rotation.CLOCKWISE_90), Block.UPDATE_ALL);
            playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    static void playRotateSound(Level level, BlockPos pos) {
        level.playSound(null, pos, WRENCH_ROTATE, SoundSource.BLOCKS, 1.0F, level.random.nextFloat() + 0.5F);
    }
}
