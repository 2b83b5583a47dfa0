// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB expandTowards(double x, double y, double z) {
        return new AABB(x < 0 ? minX + x : minX, y < 0 ? minY + y : minY, z < 0 ? minZ + z : minZ, x > 0 ? maxX + x : maxX, y > 0 ? maxY + y : maxY, z > 0 ? maxZ + z : maxZ);
    }
    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }
    public AABB inflate(double v) { return inflate(v, v, v); }
    public AABB minmax(AABB o) { return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ)); }
    public AABB move(double x, double y, double z) { return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) { return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1; }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public double getSize() { return (getXsize() + getYsize() + getZsize()) / 3; }
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
    public double distanceToSqr(Vec3 v) {
        double dx = Math.max(Math.max(minX - v.x, v.x - maxX), 0), dy = Math.max(Math.max(minY - v.y, v.y - maxY), 0), dz = Math.max(Math.max(minZ - v.z, v.z - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean hasNaN() { return Double.isNaN(minX) || Double.isNaN(minY) || Double.isNaN(minZ) || Double.isNaN(maxX) || Double.isNaN(maxY) || Double.isNaN(maxZ); }
    public boolean isInfinite() { return Double.isInfinite(minX) || Double.isInfinite(minY) || Double.isInfinite(minZ) || Double.isInfinite(maxX) || Double.isInfinite(maxY) || Double.isInfinite(maxZ); }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        Direction d = getDirection(this, from, t, null, to.x - from.x, to.y - from.y, to.z - from.z);
        return d == null ? Optional.empty() : Optional.of(from.add(t[0] * (to.x - from.x), t[0] * (to.y - from.y), t[0] * (to.z - from.z)));
    }
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction d = null;
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        for (AABB box : boxes) d = getDirection(box.move(pos), from, t, d, dx, dy, dz);
        return d == null ? null : new BlockHitResult(from.add(t[0] * dx, t[0] * dy, t[0] * dz), d, pos, false);
    }
    // Slab test on each face: keeps the nearest hit fraction in t[0] and returns the face hit (or the previous one).
    private static Direction getDirection(AABB b, Vec3 s, double[] t, Direction d, double dx, double dy, double dz) {
        if (dx > 1.0E-7) d = clipPoint(t, d, dx, dy, dz, b.minX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.WEST, s.x, s.y, s.z);
        else if (dx < -1.0E-7) d = clipPoint(t, d, dx, dy, dz, b.maxX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.EAST, s.x, s.y, s.z);
        if (dy > 1.0E-7) d = clipPoint(t, d, dy, dz, dx, b.minY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.DOWN, s.y, s.z, s.x);
        else if (dy < -1.0E-7) d = clipPoint(t, d, dy, dz, dx, b.maxY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.UP, s.y, s.z, s.x);
        if (dz > 1.0E-7) d = clipPoint(t, d, dz, dx, dy, b.minZ, b.minX, b.maxX, b.minY, b.maxY, Direction.NORTH, s.z, s.x, s.y);
        else if (dz < -1.0E-7) d = clipPoint(t, d, dz, dx, dy, b.maxZ, b.minX, b.maxX, b.minY, b.maxY, Direction.SOUTH, s.z, s.x, s.y);
        return d;
    }
    private static Direction clipPoint(double[] t, Direction d, double da, double db, double dc, double plane, double minB, double maxB, double minC, double maxC, Direction face, double sa, double sb, double sc) {
        double f = (plane - sa) / da, b = sb + f * db, c = sc + f * dc;
        if (0 < f && f < t[0] && minB - 1.0E-7 < b && b < maxB + 1.0E-7 && minC - 1.0E-7 < c && c < maxC + 1.0E-7) { t[0] = f; return face; }
        return d;
    }

    /**
     * Unlike Minecraft, which compares each bound with Double.compare, this stub uses ==, so 0.0
     * equals -0.0 and a NaN bound never equals itself.
     */
    @Override public boolean equals(Object o) { return this == o || o instanceof AABB a && a.minX == minX && a.minY == minY && a.minZ == minZ && a.maxX == maxX && a.maxY == maxY && a.maxZ == maxZ; }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
