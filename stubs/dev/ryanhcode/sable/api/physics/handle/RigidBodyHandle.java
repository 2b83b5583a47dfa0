// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix3d;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Handle on a sub-level's rigid body; impulses (mass x blocks per second) are given in plot (local) space. */
public class RigidBodyHandle {
    private final ServerSubLevel body;

    private RigidBodyHandle(ServerSubLevel body) {
        this.body = body;
    }

    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return subLevel == null ? null : new RigidBodyHandle(subLevel);
    }

    public boolean isValid() {
        return !body.isRemoved() && !body.getMassTracker().isInvalid();
    }

    public void applyImpulseAtPoint(Vec3 localPoint, Vec3 localImpulse) {
        MassData mass = body.getMassTracker();
        if (mass.isInvalid()) return;
        Vector3d impulse = new Vector3d(localImpulse.x, localImpulse.y, localImpulse.z);
        Vector3d arm = new Vector3d(localPoint.x, localPoint.y, localPoint.z).sub(mass.getCenterOfMass());
        Vector3d spin = new Matrix3d(mass.getInertiaTensor()).invert().transform(arm.cross(impulse, new Vector3d()));
        body.linearVelocity().add(body.logicalPose().orientation().transform(impulse.mul(mass.getInverseMass())));
        body.angularVelocity().add(body.logicalPose().orientation().transform(spin));
    }

    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        body.linearVelocity().add(linear);
        body.angularVelocity().add(angular);
    }

    public Vector3dc getAngularVelocity() { return body.angularVelocity(); }
}
