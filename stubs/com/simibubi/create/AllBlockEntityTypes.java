// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    /**
     * A plain type here, while Create's own field is a registry entry wrapper around the type.
     */
    public static final BlockEntityType<FluidPipeBlockEntity> FLUID_PIPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath(Create.ID, "fluid_pipe"),
            BlockEntityType.Builder.of(FluidPipeBlockEntity::new, AllBlocks.FLUID_PIPE).build(null));

    private AllBlockEntityTypes() {}
}
