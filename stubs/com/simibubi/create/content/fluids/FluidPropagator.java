// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidPropagator {
    private FluidPropagator() {}

    public static FluidTransportBehaviour getPipe(BlockGetter reader, BlockPos pos) {
        return reader.getBlockEntity(pos) instanceof FluidPipeBlockEntity pipe ? pipe.getTransport() : null;
    }

    /** A pipe changed: its connections are rebuilt and its flows start over from the pressure it holds. */
    public static void propagateChangedPipe(LevelAccessor level, BlockPos pipePos, BlockState pipeState) {
        FluidTransportBehaviour pipe = getPipe(level, pipePos);
        if (pipe != null) pipe.updateConnections();
    }
}
