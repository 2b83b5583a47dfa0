// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Create makes this a SmartBlockEntity with transport as a behaviour; here it is a plain field.
 */
public class FluidPipeBlockEntity extends BlockEntity {
    private final FluidTransportBehaviour transport = new FluidTransportBehaviour(this);

    public FluidPipeBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.FLUID_PIPE, pos, state);
    }

    public FluidTransportBehaviour getTransport() { return transport; }

    @Override
    public void onLoad() {
        transport.updateConnections();
    }
}
