// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

public interface CollisionGetter extends BlockGetter {
    default boolean noCollision(AABB box) { return noCollision(null, box); }

    // Block collision shapes only; entities that act as solid (boats, shulkers) are not considered.
    default boolean noCollision(Entity entity, AABB box) {
        // The world border, which the game also checks when an entity is given, is ignored here
        // too.
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int x0 = (int) Math.floor(box.minX - 1.0E-7), y0 = (int) Math.floor(box.minY - 1.0E-7), z0 = (int) Math.floor(box.minZ - 1.0E-7);
        int x1 = (int) Math.floor(box.maxX + 1.0E-7), y1 = (int) Math.floor(box.maxY + 1.0E-7), z1 = (int) Math.floor(box.maxZ + 1.0E-7);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            for (AABB part : getBlockState(pos).getCollisionShape(this, pos, ctx).toAabbs()) if (part.move(pos).intersects(box)) return false;
        }
        return true;
    }
}
