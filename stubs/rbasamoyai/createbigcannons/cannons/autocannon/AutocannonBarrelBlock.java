// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;

/** Autocannon barrel (and, as a subclass, breech); FACING points toward the muzzle. */
public class AutocannonBarrelBlock extends Block implements AutocannonBlock, EntityBlock {
    private final AutocannonMaterial material;

    public AutocannonBarrelBlock(Properties properties, AutocannonMaterial material) {
        super(properties);
        this.material = material;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(BlockStateProperties.FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public AutocannonMaterial getAutocannonMaterial() { return material; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutocannonBlockEntity(pos, state);
    }
}
