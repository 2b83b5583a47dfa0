// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
    @Override public boolean isDescending() { return entity != null && entity.isShiftKeyDown(); }
    @Override public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
        return entity == null ? defaultValue : entity.getY() > pos.getY() + shape.max(net.minecraft.core.Direction.Axis.Y) - 1.0E-5;
    }
}
