// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);

    public FireBlock(BlockBehaviour.Properties properties) { super(properties, 1.0F); }

    @Override
    protected MapCodec<FireBlock> codec() { return CODEC; }

    // Survives on a solid floor or next to something that burns.
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Tests a solid block below and ignitedByLava on neighbours, unlike Minecraft, which needs
        // a sturdy top face below or a flammable neighbour.
        if (level.getBlockState(pos.below()).isSolid()) return true;
        for (Direction d : Direction.values()) if (level.getBlockState(pos.relative(d)).ignitedByLava()) return true;
        return false;
    }
}
