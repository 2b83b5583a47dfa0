// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.core;

import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d, oppositeIndex, data2d;
    private final String name;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
        this.data3d = data3d; this.oppositeIndex = oppositeIndex; this.data2d = data2d; this.name = name;
        this.axis = axis; this.axisDirection = axisDirection; this.normal = normal;
    }

    public Direction getOpposite() { return from3DDataValue(oppositeIndex); }
    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case SOUTH -> WEST; case WEST -> NORTH; case EAST -> SOUTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction getCounterClockWise() {
        return switch (this) { case NORTH -> WEST; case SOUTH -> EAST; case WEST -> SOUTH; case EAST -> NORTH; default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Axis getAxis() { return axis; }
    public Vec3i getNormal() { return normal; }
    public float toYRot() { return (data2d & 3) * 90; }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return name; }

    public static Direction from3DDataValue(int i) { return values()[Math.abs(i % 6)]; }
    public static Direction from2DDataValue(int i) { return BY_2D[Math.abs(i % 4)]; }
    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90 + 0.5) & 3); }
    public static Direction getNearest(double x, double y, double z) { return getNearest((float) x, (float) y, (float) z); }
    public static Direction getNearest(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public static Direction[] orderedByNearest(Entity entity) {
        float xr = entity.getViewXRot(1.0F) * Mth.DEG_TO_RAD, yr = -entity.getViewYRot(1.0F) * Mth.DEG_TO_RAD;
        float sx = Mth.sin(xr), cx = Mth.cos(xr), sy = Mth.sin(yr), cy = Mth.cos(yr);
        boolean east = sy > 0, up = sx < 0, south = cy > 0;
        float ax = east ? sy : -sy, ay = up ? -sx : sx, az = south ? cy : -cy, hx = ax * cx, hz = az * cx;
        Direction dx = east ? EAST : WEST, dy = up ? UP : DOWN, dz = south ? SOUTH : NORTH;
        if (ax > az) return ay > hx ? order(dy, dx, dz) : hz > ay ? order(dx, dz, dy) : order(dx, dy, dz);
        return ay > hz ? order(dy, dz, dx) : hx > ay ? order(dz, dx, dy) : order(dz, dy, dx);
    }
    private static Direction[] order(Direction a, Direction b, Direction c) { return new Direction[]{a, b, c, c.getOpposite(), b.getOpposite(), a.getOpposite()}; }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
        @Override public String getSerializedName() { return name; }
        @Override public String toString() { return name; }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"), NEGATIVE(-1, "Towards negative");
        private final int step;
        private final String name;
        AxisDirection(int step, String name) { this.step = step; this.name = name; }
        @Override public String toString() { return name; }
    }
}
