/*
 * Fires an impact-fuzed HE shell straight down onto a stone floor and checks what the blast does.
 * Players stand at set distances, some in the open and some behind stone or glass. The test also
 * checks a glass column, a one-block Sable ship above the impact, the camera roll and the sounds
 * played. Damage to the near player is there in the first tick, while the mod's blast sound plays
 * only some ticks later. Finally a plain CBC shell explosion checks that CBC's usual sound still
 * plays when the mod's shell is not involved.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.client.sounds.SoundEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

class HeBlastTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();

    /**
     * Adds a named player at height 64, standing on the floor laid at y 63.
     */
    private static ServerPlayer at(Game g, String name, double x, double z) {
        ServerPlayer p = g.host.addPlayer(name);
        p.setPos(x, 64, z);
        return p;
    }

    @Test
    void anHeShellsBlastWaveHurtsPushesAndShatters() {
        Game g = new Game();
        // A 41 by 41 stone floor at y 63, x -20 to 20 and z 0 to 40, under every player and the
        // impact point.
        for (int x = -20; x <= 20; x++) for (int z = 0; z <= 40; z++) g.level.setBlockAndUpdate(new BlockPos(x, 63, z), STONE);
        // The shell lands at (0.5, 64, 20.5); the client's player stands 20 blocks away.
        ServerPlayer near = at(g, "Near", 0.5, 10.5), open = at(g, "Open", -15.5, 20.5), walled = at(g, "Walled", 16.5, 20.5), glazed = at(g, "Glazed", 0.5, 36.5);
        // A three-high stone wall at x 12 stands between the blast and Walled at x 16.5, and a
        // three-high glass column at z 32 stands between it and Glazed at z 36.5.
        for (int y = 64; y <= 66; y++) {
            g.level.setBlockAndUpdate(new BlockPos(12, y, 20), STONE);
            g.level.setBlockAndUpdate(new BlockPos(0, y, 32), Blocks.GLASS.defaultBlockState());
        }
        g.level.setBlockAndUpdate(new BlockPos(0, 72, 20), Blocks.OAK_PLANKS.defaultBlockState());
        // A single plank 8 blocks over the impact point becomes a ship, so the blast's upward push
        // can be read from its velocity.
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(g.level, new BoundingBox3i(0, 72, 20, 0, 72, 20));
        List<String> sounds = new ArrayList<>();
        // The listener records the id of each sound the client plays.
        SoundEventListener ear = (s, w, r) -> sounds.add(s.getLocation().toString());
        g.client.getSoundManager().addListener(ear);
        HEShellProjectile shell = new HEShellProjectile(CBCEntityTypes.SHELL, g.level);
        shell.setFuze(new ItemStack(CBCItems.IMPACT_FUZE));
        shell.setPos(0.5, 65.5, 20.5);
        // Starting 1.5 blocks above the floor top at 3 blocks a tick downwards, the shell hits the
        // floor in the first tick.
        shell.setDeltaMovement(0, -3, 0);
        g.level.addFreshEntity(shell);
        g.tick(1);
        // Power 4 x 1.5: the explosion reaches 12 blocks (8 without the boost) and deals 9.17 at 10.
        assertEquals(20 - 9.17, near.getHealth(), 0.01);
        // Nothing is heard in the blast's tick; after six more ticks only the mod's HE sound has
        // played.
        assertEquals(List.of(), sounds);
        g.tick(6);
        assertEquals(List.of("blankmod:he.explosion"), sounds);
        // Posting a camera-angles event that starts with zero roll and reading it back shows the
        // blast has added roll to the client camera.
        var view = new ViewportEvent.ComputeCameraAngles(g.client.gameRenderer, g.client.gameRenderer.getMainCamera(), 0, 0, 0, 0);
        NeoForge.EVENT_BUS.post(view);
        assertNotEquals(0, view.getRoll());
        // Same distance: open > glass (shattered) > stone wall; 20 blocks away: less than open.
        assertTrue(open.getHealth() < glazed.getHealth() && glazed.getHealth() < walled.getHealth() && walled.getHealth() < 20);
        assertTrue(open.getHealth() < g.player.getHealth() && g.player.getHealth() < 20);
        // Open, west of the blast, is pushed west by more than 0.5; Walled, east of it, is pushed
        // east but by less than 0.5 because of the wall.
        assertTrue(open.getDeltaMovement().x < -0.5 && walled.getDeltaMovement().x > 0 && walled.getDeltaMovement().x < 0.5);
        // The middle block of the glass column has been broken into air.
        assertTrue(g.level.getBlockState(new BlockPos(0, 65, 32)).isAir());
        // The plank ship above the blast has been pushed upward.
        assertTrue(ship.linearVelocity().y() > 0);
        g.tick(40);
        // CBC's own blast sound was held back; a plain CBC shell explosion still plays it.
        assertEquals(List.of("blankmod:he.explosion"), sounds);
        // A power-2 ShellExplosion at the impact point with no source entity and block interaction
        // KEEP.
        CustomExplosion.explode(g.level, new ShellExplosion(g.level, null, null, 0.5, 64, 20.5, 2, 2, false, Explosion.BlockInteraction.KEEP));
        g.tick(40);
        g.client.getSoundManager().removeListener(ear);
        assertEquals("minecraft:entity.generic.explode", sounds.getLast());
    }
}
