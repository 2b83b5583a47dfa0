// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);

    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(this, pos); }

    // Walks the voxels along the ray; the nearer of block shape (per ClipContext.Block) and fluid shape wins.
    default BlockHitResult clip(ClipContext context) {
        return traverseBlocks(context.getFrom(), context.getTo(), context, (ctx, pos) -> {
            BlockState state = getBlockState(pos);
            FluidState fluid = getFluidState(pos);
            Vec3 from = ctx.getFrom(), to = ctx.getTo();
            BlockHitResult blockHit = clipWithInteractionOverride(from, to, pos, ctx.getBlockShape(state, this, pos), state);
            BlockHitResult fluidHit = ctx.getFluidShape(fluid, this, pos).clip(from, to, pos);
            double b = blockHit == null ? Double.MAX_VALUE : from.distanceToSqr(blockHit.getLocation());
            double f = fluidHit == null ? Double.MAX_VALUE : from.distanceToSqr(fluidHit.getLocation());
            return b <= f ? blockHit : fluidHit;
        }, ctx -> {
            Vec3 d = ctx.getFrom().subtract(ctx.getTo());
            return BlockHitResult.miss(ctx.getTo(), Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(ctx.getTo()));
        });
    }

    /**
     * The state is ignored here; the game also clips the state's interaction shape and, when that
     * hit is nearer, keeps this hit's location but takes the interaction hit's face.
     */
    default BlockHitResult clipWithInteractionOverride(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        return shape.clip(from, to, pos);
    }

    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> tester, Function<C, T> onFail) {
        if (from.equals(to)) return onFail.apply(context);
        double ex = to.x + (to.x - from.x) * 1.0E-7, ey = to.y + (to.y - from.y) * 1.0E-7, ez = to.z + (to.z - from.z) * 1.0E-7;
        double sx = from.x - (to.x - from.x) * 1.0E-7, sy = from.y - (to.y - from.y) * 1.0E-7, sz = from.z - (to.z - from.z) * 1.0E-7;
        int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
        // Each step gets a new BlockPos here; the game reuses one mutable position, so a tester
        // there must copy it to keep it.
        T result = tester.apply(context, new BlockPos(x, y, z));
        if (result != null) return result;
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx, deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy, deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tx = deltaX * (stepX > 0 ? 1.0 - frac(sx) : frac(sx));
        double ty = deltaY * (stepY > 0 ? 1.0 - frac(sy) : frac(sy));
        double tz = deltaZ * (stepZ > 0 ? 1.0 - frac(sz) : frac(sz));
        while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
            if (tx < ty) {
                if (tx < tz) { x += stepX; tx += deltaX; } else { z += stepZ; tz += deltaZ; }
            } else if (ty < tz) {
                y += stepY; ty += deltaY;
            } else {
                z += stepZ; tz += deltaZ;
            }
            result = tester.apply(context, new BlockPos(x, y, z));
            if (result != null) return result;
        }
        return onFail.apply(context);
    }

    private static double frac(double v) { return v - Math.floor(v); }
}
