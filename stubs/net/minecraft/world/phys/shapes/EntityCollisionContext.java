// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/**
 * The entity is only stored in this stub, while the game's context also answers queries such as
 * isAbove and isDescending.
 */
public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }
}
