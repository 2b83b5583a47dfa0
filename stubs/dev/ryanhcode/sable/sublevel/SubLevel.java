// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A moving structure: its blocks live in its plot; its pose maps plot space to world space. */
public abstract class SubLevel implements SubLevelAccess {
    protected final UUID id;
    protected final LevelPlot plot;
    protected final Pose3d pose;
    protected final Pose3d lastPose;

    protected SubLevel(UUID id, LevelPlot plot, Pose3d pose, Pose3d lastPose) {
        this.id = id;
        this.plot = plot;
        this.pose = pose;
        this.lastPose = lastPose;
    }

    @Override
    public Pose3d logicalPose() { return pose; }

    public Pose3d lastPose() { return lastPose; }

    @Override
    public UUID getUniqueId() { return id; }

    public LevelPlot getPlot() { return plot; }

    public abstract boolean isRemoved();

    /** World-space bounds of the plot's blocks at the current pose. */
    public BoundingBox3dc boundingBox() {
        AABB local = plot.getBoundingBox().toAABB();
        AABB result = null;
        for (int i = 0; i < 8; i++) {
            Vec3 p = pose.transformPosition(new Vec3((i & 1) == 0 ? local.minX : local.maxX,
                    (i & 2) == 0 ? local.minY : local.maxY, (i & 4) == 0 ? local.minZ : local.maxZ));
            result = result == null ? new AABB(p, p) : result.minmax(new AABB(p, p));
        }
        return new BoundingBox3d(result);
    }
}
