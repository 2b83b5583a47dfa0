// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** A shell block; loaded into a cannon its parts (one block here) make the projectile. */
public abstract class ProjectileBlock<T extends AbstractBigCannonProjectile> extends Block {
    protected ProjectileBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.FACING);
    }

    public boolean isComplete(List<StructureBlockInfo> blocks, Direction direction) {
        return !blocks.isEmpty();
    }

    public abstract T getProjectile(Level level, List<StructureBlockInfo> blocks);

    public abstract T getProjectile(Level level, ItemStack stack);
}
