// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/** A cannon on a mount: a straight line of cannon blocks from the breech (start) toward the muzzle. */
public abstract class AbstractMountedCannonContraption extends Contraption {
    protected BlockPos startPos;
    protected Direction initialOrientation = Direction.NORTH;

    public BlockPos getStartPos() { return startPos; }

    public Direction initialOrientation() { return initialOrientation; }

    /** Takes the cannon whose block stands at the anchor (blocks facing the muzzle) out of the level. */
    public abstract boolean assemble(Level level, BlockPos anchor);

    public abstract void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity);

    protected boolean collectCannon(Level level, BlockPos anchor, Predicate<Block> isPart) {
        BlockState state = level.getBlockState(anchor);
        if (!isPart.test(state.getBlock()) || !state.hasProperty(BlockStateProperties.FACING)) return false;
        Direction facing = state.getValue(BlockStateProperties.FACING);
        if (facing.getAxis().isVertical()) return false;
        BlockPos breech = anchor;
        for (int i = 0; i < 256 && isPart.test(level.getBlockState(breech.relative(facing.getOpposite())).getBlock()); i++)
            breech = breech.relative(facing.getOpposite());
        List<BlockPos> cannon = new ArrayList<>();
        for (BlockPos pos = breech; cannon.size() < 256 && isPart.test(level.getBlockState(pos).getBlock()); pos = pos.relative(facing))
            cannon.add(pos);
        initialOrientation = facing;
        startPos = breech.subtract(anchor);
        addBlocks(level, anchor, cannon);
        return true;
    }

    /** Fires the projectile from just past the local muzzle block, along the barrel, at the given speed (blocks per tick). */
    protected void launch(ServerLevel level, PitchOrientedContraptionEntity entity, Projectile projectile, BlockPos lastBarrel, float speed) {
        Vec3 spawn = entity.toGlobalVector(Vec3.atCenterOf(lastBarrel.relative(initialOrientation)), 0.0F);
        Vec3 dir = spawn.subtract(entity.toGlobalVector(Vec3.atCenterOf(lastBarrel), 0.0F)).normalize();
        projectile.setPos(spawn);
        projectile.shoot(dir.x, dir.y, dir.z, speed, 0.0F);
        level.addFreshEntity(projectile);
    }
}
