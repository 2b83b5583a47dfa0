// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/** world = orientation * (local - rotationPoint) + position. */
public class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation;
    private final Vector3d rotationPoint;

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position = position;
        this.orientation = orientation;
        this.rotationPoint = rotationPoint;
    }

    public Pose3d(Pose3dc other) {
        this(new Vector3d(((Pose3d) other).position), new Quaterniond(((Pose3d) other).orientation),
                new Vector3d(((Pose3d) other).rotationPoint));
    }

    public Vector3d position() { return position; }

    public Quaterniond orientation() { return orientation; }

    public Vector3d rotationPoint() { return rotationPoint; }

    public Pose3d set(Pose3d other) {
        position.set(other.position);
        orientation.set(other.orientation);
        rotationPoint.set(other.rotationPoint);
        return this;
    }

    /** Interpolated pose between this and the next (for rendering). */
    public Pose3d lerp(Pose3d next, double t) {
        return new Pose3d(new Vector3d(position).lerp(next.position, t),
                new Quaterniond(orientation).slerp(next.orientation, t), new Vector3d(next.rotationPoint));
    }

    @Override
    public Vec3 transformPosition(Vec3 local) {
        Vector3d v = orientation.transform(new Vector3d(local.x, local.y, local.z).sub(rotationPoint)).add(position);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d v = orientation.transformInverse(new Vector3d(world.x, world.y, world.z).sub(position)).add(rotationPoint);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public Vec3 transformNormal(Vec3 local) {
        Vector3d v = orientation.transform(new Vector3d(local.x, local.y, local.z));
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public Vec3 transformNormalInverse(Vec3 world) {
        Vector3d v = orientation.transformInverse(new Vector3d(world.x, world.y, world.z));
        return new Vec3(v.x, v.y, v.z);
    }
}
