// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// A shape as the union of its boxes (block-local coordinates).
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * The stored list is unmodifiable in this stub, so adding to it throws
     * UnsupportedOperationException; the game builds and returns a new mutable list on each call.
     */
    public List<AABB> toAabbs() { return boxes; }
    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::minmax).get();
    }
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) return null;
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-7) return null;
        Vec3 inside = from.add(d.scale(0.001));
        for (AABB b : boxes)
            if (b.contains(inside.x - pos.getX(), inside.y - pos.getY(), inside.z - pos.getZ()))
                return new BlockHitResult(inside, Direction.getNearest(d.x, d.y, d.z).getOpposite(), pos, true);
        return AABB.clip(boxes, from, to, pos);
    }
    @Override public String toString() { return isEmpty() ? "EMPTY" : "VoxelShape[" + bounds() + "]"; }
}
