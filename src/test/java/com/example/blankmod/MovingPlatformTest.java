/*
 * Checks how Create Big Cannons projectiles behave on a moving Sable sub-level. A shell spawned
 * over a moving ship takes on the ship's velocity while one ashore keeps its own. A flak
 * autocannon round inside the ship skips collision only on its first tick, while a big cannon
 * shell does not. ship builds and launches the stone ship; fire places a projectile and sends it
 * at 3 blocks per tick along +z.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

class MovingPlatformTest {
    /** A ship of stone blocks at the given world positions (y 71), assembled and moving +x at 4 m/s; returns its plot x/z offset. */
    private static BlockPos ship(Game game, int... xz) {
        for (int i = 0; i < xz.length; i += 2) game.level.setBlock(new BlockPos(xz[i], 71, xz[i + 1]), Blocks.STONE.defaultBlockState(), 3);
        // Assembles the fixed box 0..4 by 0..8 at y 71, which covers every stone position the
        // tests pass.
        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(game.level, new BoundingBox3i(0, 71, 0, 4, 71, 8));
        // Only linear velocity is added (4 along x, no rotation), so the ship drifts without
        // turning.
        RigidBodyHandle.of(sub).addLinearAndAngularVelocity(new Vector3d(4, 0, 0), new Vector3d());
        // The plot's min corner is returned with y 0; tests add small offsets to it to place
        // projectiles inside the ship's plot.
        return new BlockPos(sub.getPlot().getBoundingBox().minX(), 0, sub.getPlot().getBoundingBox().minZ());
    }

    private static <T extends AbstractCannonProjectile> T fire(Game game, T projectile, Vec3 pos) {
        projectile.setPos(pos);
        // Every projectile starts at 3 blocks per tick along +z, the value the velocity assertions
        // compare against.
        projectile.setDeltaMovement(0, 0, 3);
        game.level.addFreshEntity(projectile);
        return projectile;
    }

    @Test
    void aProjectileFiredOnAMovingShipGetsItsVelocity() {
        Game game = new Game();
        BlockPos plot = ship(game, 2, 2);
        Entity onShip = fire(game, new HEShellProjectile(CBCEntityTypes.SHELL, game.level), new Vec3(plot.getX() + 2.5, 73, plot.getZ() + 2.5));
        Entity ashore = fire(game, new HEShellProjectile(CBCEntityTypes.SHELL, game.level), new Vec3(0.5, 90, 0.5));
        // 4 m/s is 0.2 blocks per tick at 20 ticks per second, added to x on top of the shell's
        // own (0, 0, 3); the shell ashore keeps (0, 0, 3).
        assertEquals(new Vec3(0.2, 0, 3), onShip.getDeltaMovement());
        assertEquals(new Vec3(0, 0, 3), ashore.getDeltaMovement());
    }

    @Test
    void anAutocannonRoundSkipsOnlyItsFirstTicksCollision() {
        Game game = new Game();
        // Three stone blocks form the ship. The round and the shell start at different x inside
        // the plot, both at block height 71.5.
        BlockPos plot = ship(game, 1, 3, 1, 6, 3, 3);
        FlakAutocannonProjectile round = fire(game, new FlakAutocannonProjectile(CBCEntityTypes.FLAK_AUTOCANNON, game.level),
                new Vec3(plot.getX() + 1.5, 71.5, plot.getZ() + 1.5));
        HEShellProjectile shell = fire(game, new HEShellProjectile(CBCEntityTypes.SHELL, game.level),
                new Vec3(plot.getX() + 3.5, 71.5, plot.getZ() + 1.5));
        game.tick(1);
        // After one tick only the autocannon round is still free; after the second tick it too
        // must be stuck.
        assertFalse(round.isInGround(), "the round passes the block in its first tick");
        assertTrue(shell.isInGround(), "a big cannon shell is not protected");
        game.tick(1);
        assertTrue(round.isInGround(), "the round hits the next block");
    }
}
