// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/** Server sub-level with a rigid body: velocities in blocks (metres) and radians per second, no gravity; it moves each tick. */
public class ServerSubLevel extends SubLevel {
    public static final double TICKS_PER_SECOND = 20.0D;
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private MassData mass;
    private long massTime = Long.MIN_VALUE;
    private boolean removed;

    public ServerSubLevel(UUID id, LevelPlot plot, Pose3d pose) {
        super(id, plot, pose, new Pose3d(pose));
    }

    @Override
    public boolean isRemoved() { return removed; }

    public Vector3d linearVelocity() { return linearVelocity; }

    public Vector3d angularVelocity() { return angularVelocity; }

    /** Mass data of the plot's blocks, recomputed once per game tick; the pose pivots on the centre of mass. */
    public MassData getMassTracker() {
        long time = plot.getLevel().getGameTime();
        if (mass == null || massTime != time) {
            mass = MassData.compute(plot.getLevel(), plot.getBoundingBox());
            massTime = time;
            if (!mass.isInvalid()) {
                Vector3d com = new Vector3d(mass.getCenterOfMass());
                if (!com.equals(pose.rotationPoint(), 1.0E-9)) {
                    Vec3 world = pose.transformPosition(new Vec3(com.x, com.y, com.z));
                    pose.position().set(world.x, world.y, world.z);
                    pose.rotationPoint().set(com);
                }
            }
        }
        return mass;
    }

    /** Velocity of the world point in blocks per tick (what an entity's delta movement uses). */
    public Vec3 velocityAt(Vec3 world) {
        getMassTracker();
        Vector3d r = new Vector3d(world.x, world.y, world.z).sub(pose.position());
        Vector3d v = new Vector3d(angularVelocity).cross(r).add(linearVelocity).div(TICKS_PER_SECOND);
        return new Vec3(v.x, v.y, v.z);
    }

    public void physicsTick() {
        getMassTracker();
        lastPose.set(pose);
        pose.position().add(new Vector3d(linearVelocity).div(TICKS_PER_SECOND));
        double angle = angularVelocity.length() / TICKS_PER_SECOND;
        if (angle > 1.0E-12) {
            Vector3d axis = new Vector3d(angularVelocity).normalize();
            Quaterniond step = new Quaterniond().rotateAxis(angle, axis.x, axis.y, axis.z);
            pose.orientation().set(step.mul(pose.orientation()).normalize());
        }
    }
}
