// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Create's blocks (plain instances, registered when first touched). */
public final class AllBlocks {
    /**
     * A plain block here, while Create's own field is a registry entry wrapper around the block.
     */
    public static final FluidPipeBlock FLUID_PIPE = Registry.register(BuiltInRegistries.BLOCK,
            ResourceLocation.fromNamespaceAndPath(Create.ID, "fluid_pipe"), new FluidPipeBlock(BlockBehaviour.Properties.of()));

    private AllBlocks() {}
}
