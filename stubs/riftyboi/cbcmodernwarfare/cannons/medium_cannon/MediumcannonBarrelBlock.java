// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterial;

/** Medium cannon barrel (and, as a subclass, breech); FACING points toward the muzzle. */
public class MediumcannonBarrelBlock extends Block implements MediumcannonBlock, EntityBlock {
    private final MediumcannonMaterial material;

    public MediumcannonBarrelBlock(Properties properties, MediumcannonMaterial material) {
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
    public MediumcannonMaterial getMediumcannonMaterial() { return material; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MediumcannonBlockEntity(pos, state);
    }
}
