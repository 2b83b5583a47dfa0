// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public class BoundingBox3d implements BoundingBox3dc {
    private final AABB box;

    public BoundingBox3d(AABB box) {
        this.box = box;
    }

    @Override
    public AABB toMojang() {
        return box;
    }
}
