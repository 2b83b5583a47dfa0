// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A reserved column region of the level (cell) that holds a sub-level's blocks within its bounds. */
public class LevelPlot {
    public static final int CELL_SIZE = 4096;
    private final Level level;
    private final int cellX;
    private final int cellZ;
    private final BoundingBox3i bounds;

    public LevelPlot(Level level, int cellX, int cellZ, BoundingBox3i bounds) {
        this.level = level;
        this.cellX = cellX;
        this.cellZ = cellZ;
        this.bounds = bounds;
    }

    public Level getLevel() { return level; }

    public BoundingBox3ic getBoundingBox() { return bounds; }

    public boolean contains(double x, double z) {
        return x >= cellX && x < cellX + CELL_SIZE && z >= cellZ && z < cellZ + CELL_SIZE;
    }

    public List<BlockEntity> getBlockEntityActors() {
        List<BlockEntity> actors = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX(), bounds.maxY(), bounds.maxZ())) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) actors.add(be);
        }
        return actors;
    }
}
