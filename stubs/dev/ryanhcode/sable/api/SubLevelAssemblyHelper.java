// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/** Assembles a block region into a sub-level, as a player assembling a ship does. */
public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {}

    /** Moves the region's blocks (and block entity data) into a new plot; the pose keeps them where they were. */
    public static ServerSubLevel assembleBlocks(ServerLevel level, BoundingBox3ic region) {
        int sx = region.maxX() - region.minX() + 1, sz = region.maxZ() - region.minZ() + 1;
        Vector3d center = new Vector3d((region.minX() + region.maxX() + 1) / 2.0D,
                (region.minY() + region.maxY() + 1) / 2.0D, (region.minZ() + region.maxZ() + 1) / 2.0D);
        ServerSubLevel subLevel = SubLevelContainer.getContainer(level).createSubLevel(sx, region.minY(), region.maxY(), sz,
                new Pose3d(new Vector3d(center), new Quaterniond(), new Vector3d()));
        BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        int dx = plot.minX() - region.minX(), dz = plot.minZ() - region.minZ();
        subLevel.logicalPose().rotationPoint().set(center.x + dx, center.y, center.z + dz);
        subLevel.lastPose().set(subLevel.logicalPose());
        List<BlockPos> moved = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(region.minX(), region.minY(), region.minZ(),
                region.maxX(), region.maxY(), region.maxZ())) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            BlockEntity be = level.getBlockEntity(pos);
            CompoundTag data = be == null ? null : be.saveWithFullMetadata(level.registryAccess());
            BlockPos target = pos.offset(dx, 0, dz);
            level.setBlock(target, state, Block.UPDATE_CLIENTS | Block.UPDATE_MOVE_BY_PISTON);
            BlockEntity copy = level.getBlockEntity(target);
            if (copy != null && data != null) copy.loadWithComponents(data, level.registryAccess());
            moved.add(pos.immutable());
        }
        for (BlockPos pos : moved) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        subLevel.getMassTracker();
        return subLevel;
    }
}
