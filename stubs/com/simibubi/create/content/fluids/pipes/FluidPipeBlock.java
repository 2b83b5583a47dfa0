// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block state has no per-side connection properties here. Create's fluid pipe is a six-way
 * PipeBlock whose state records each connected side.
 */
public class FluidPipeBlock extends Block implements EntityBlock, IWrenchable {
    public FluidPipeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidPipeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : (l, p, s, be) -> ((FluidPipeBlockEntity) be).getTransport().tick();
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos fromPos, boolean moving) {
        if (level.getBlockEntity(pos) instanceof FluidPipeBlockEntity pipe) pipe.getTransport().updateConnections();
    }
}
