// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Mass, centre of mass and inertia of the blocks in a plot (each non-air block weighs BLOCK_MASS). */
public class MassData {
    public static final double BLOCK_MASS = 1000.0D;
    private final double mass;
    private final Vector3d centerOfMass;
    private final Matrix3d inertia;

    private MassData(double mass, Vector3d centerOfMass, Matrix3d inertia) {
        this.mass = mass;
        this.centerOfMass = centerOfMass;
        this.inertia = inertia;
    }

    public static MassData compute(Level level, BoundingBox3ic box) {
        double mass = 0;
        Vector3d sum = new Vector3d();
        double xx = 0, yy = 0, zz = 0, xy = 0, xz = 0, yz = 0;
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (level.getBlockState(pos).isAir()) continue;
            double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
            mass += BLOCK_MASS;
            sum.add(x * BLOCK_MASS, y * BLOCK_MASS, z * BLOCK_MASS);
            xx += x * x; yy += y * y; zz += z * z; xy += x * y; xz += x * z; yz += y * z;
        }
        if (mass <= 0) return new MassData(0, new Vector3d(), new Matrix3d().zero());
        Vector3d c = sum.div(mass);
        double n = mass / BLOCK_MASS, m = BLOCK_MASS, self = m / 6.0D;
        // Second moments about the centre of mass, then the inertia tensor (point masses plus unit cubes).
        double sxx = m * (xx - n * c.x * c.x), syy = m * (yy - n * c.y * c.y), szz = m * (zz - n * c.z * c.z);
        double sxy = m * (xy - n * c.x * c.y), sxz = m * (xz - n * c.x * c.z), syz = m * (yz - n * c.y * c.z);
        Matrix3d inertia = new Matrix3d(syy + szz + n * self, -sxy, -sxz, -sxy, sxx + szz + n * self, -syz,
                -sxz, -syz, sxx + syy + n * self);
        return new MassData(mass, c, inertia);
    }

    public double getMass() { return mass; }

    public double getInverseMass() { return mass > 0 ? 1.0D / mass : 0.0D; }

    public Vector3dc getCenterOfMass() { return centerOfMass; }

    public Matrix3dc getInertiaTensor() { return inertia; }

    public boolean isInvalid() { return mass <= 0; }
}
