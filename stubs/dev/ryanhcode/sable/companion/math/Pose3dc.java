// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

/** Read view of a pose: maps plot (local) space to world space. */
public interface Pose3dc {
    Vec3 transformPosition(Vec3 local);

    Vec3 transformPositionInverse(Vec3 world);

    Vec3 transformNormal(Vec3 local);

    Vec3 transformNormalInverse(Vec3 world);
}
