/*
 * Tests the fire control computer at two levels. The first test builds a loaded cannon, binds a
 * computer item to its mount and places the computer. It then opens the computer's screen, types a
 * target into the coordinate boxes and submits it with Enter. Finally it turns the mount to the
 * reported solution and checks that both the block and the menu report it in position. The second
 * test calls the ballistic math directly with a snapshot of launch speed 2 and gravity 0.05. It
 * compares the results with the textbook projectile formulas.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.FireControlScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.IBigCannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCBlocks;

class FireControlTest {
    /** A cannon mount at pos with a south-facing big cannon loaded with two powder charges and an HE shell. */
    static CannonMountBlockEntity cannon(Game g, BlockPos pos) {
        // Flag 3 both updates neighbours and sends the change to clients.
        g.level.setBlock(pos, CBCBlocks.CANNON_MOUNT.defaultBlockState(), 3);
        // Each cannon block at offset i receives load[i], starting from the end block. So the two
        // charges lie behind the shell and the muzzle block stays empty.
        BlockState[] load = {CBCBlocks.POWDER_CHARGE.defaultBlockState(), CBCBlocks.POWDER_CHARGE.defaultBlockState(),
                CBCBlocks.HE_SHELL.defaultBlockState(), Blocks.AIR.defaultBlockState()};
        for (int i = 0; i < load.length; i++) {
            BlockPos at = pos.above(2).south(i);
            g.level.setBlock(at, (i == 0 ? CBCBlocks.CAST_IRON_CANNON_END : CBCBlocks.CAST_IRON_CANNON_BARREL)
                    .defaultBlockState().setValue(BlockStateProperties.FACING, Direction.SOUTH), 3);
            ((IBigCannonBlockEntity) g.level.getBlockEntity(at)).cannonBehavior().loadBlock(new StructureBlockInfo(BlockPos.ZERO, load[i], null));
        }
        CannonMountBlockEntity mount = (CannonMountBlockEntity) g.level.getBlockEntity(pos);
        // Assembly must succeed; otherwise the mount has no cannon to aim.
        assertTrue(mount.assemble());
        return mount;
    }

    @Test
    void theComputerBoundToACannonSolvesAManualTargetAndSeesTheCannonInPosition() {
        Game g = new Game();
        BlockPos mountPos = new BlockPos(0, 64, 0), ground = new BlockPos(4, 64, 0);
        CannonMountBlockEntity mount = cannon(g, mountPos);
        g.level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        ItemStack item = new ItemStack(ModItems.FIRE_CONTROL_COMPUTER.get());
        g.player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // The first use binds the item to the mount. The second places the computer on the stone,
        // which is why the computer is then looked up at ground.above().
        item.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos, Direction.UP)));
        item.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(ground, Direction.UP)));
        BlockPos pos = ground.above();
        g.level.getBlockState(pos).useWithoutItem(g.level, g.player, Game.hit(pos, Direction.UP));
        FireControlScreen screen = assertInstanceOf(FireControlScreen.class, g.client.screen);
        // The screen must draw its background exactly once per frame.
        assertEquals(1, g.backgroundsPerFrame(screen));
        // This tick lets the menu data arrive and lets containerTick fill the boxes before the
        // test overwrites them.
        g.tick(1);
        EditBox[] boxes = screen.children().stream().filter(EditBox.class::isInstance).toArray(EditBox[]::new);
        // The target is 120 blocks south of the mount, at height 66.
        for (int i = 0; i < 3; i++) boxes[i].setValue(new String[] {"0", "66", "120"}[i]);
        screen.setFocused(boxes[2]);
        // Enter with a box focused goes through keyPressed to sendManualTarget, and the next tick
        // lets the server solve the new target.
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        g.tick(1);
        FireControlMenu menu = screen.getMenu();
        assertEquals(FireControlComputerBlockEntity.REASON_READY, menu.value(FireControlMenu.REASON));
        assertEquals(120, menu.value(FireControlMenu.TARGET_Z));
        int pitch = menu.value(FireControlMenu.PITCH);
        // The chosen low pitch must be positive and below the high-angle solution.
        assertTrue(pitch > 0 && pitch < menu.value(FireControlMenu.HIGH_PITCH));
        assertFalse(g.level.getBlockState(pos).getValue(FireControlComputerBlock.IN_POSITION));
        // Menu angles are in hundredths of a degree, so dividing by 100 gives degrees for the
        // mount.
        mount.setYaw(menu.value(FireControlMenu.YAW) / 100.0F);
        mount.setPitch(pitch / 100.0F);
        g.tick(1);
        assertTrue(g.level.getBlockState(pos).getValue(FireControlComputerBlock.IN_POSITION));
        assertEquals(1, menu.value(FireControlMenu.IN_POSITION));
    }

    static CannonFireControlResolver.Snapshot snapshot(Vec3 forward) {
        return new CannonFireControlResolver.Snapshot(Vec3.ZERO, Vec3.ZERO, 2, Vec3.ZERO, -0.05, 0, false, 1,
                ItemStack.EMPTY, "", 0, 0, 0, 0, forward, new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1), 0);
    }

    @Test
    void solutionsFollowTheBallisticRules() {
        Vec3 target = new Vec3(0, 0, 60);
        // With speed 2 and gravity 0.05, the longest range on flat ground is v^2 / g = 4 / 0.05 =
        // 80, so a target 100 away has no solution.
        assertFalse(FireControlMath.solve(snapshot(Vec3.ZERO), new Vec3(0, 0, 100)).valid(), "beyond v^2/g = 80");
        FireControlMath.Solution s = FireControlMath.solve(snapshot(Vec3.ZERO), target);
        // For a range of 60, sin 2θ = g * R / v^2 = 0.05 * 60 / 4 = 0.75. That gives a low angle
        // of about 24.30 degrees and a high angle of about 65.70, its complement.
        double low = Math.toDegrees(Math.asin(60 * 0.05 / 4)) / 2;
        assertTrue(s.valid());
        assertEquals(low, s.lowPitchDegrees(), 0.01);
        assertEquals(90 - low, s.highPitchDegrees(), 0.01);
        // Flight time is 2 * v * sin θ / g ticks, divided by 20 to get seconds: 4 * 0.4115 / 0.05
        // ≈ 32.9 ticks, or about 1.65 seconds.
        assertEquals(2 * 2 * Math.sin(Math.toRadians(low)) / 0.05 / 20, s.lowFlightSeconds(), 0.01);
        double r = Math.toRadians(low);
        // With the barrel's forward vector set to the low angle in the y-z plane, the evaluated
        // impact must land within 0.05 blocks of the target.
        FireControlMath.ImpactEvaluation aim = FireControlMath.evaluateCurrentAim(snapshot(new Vec3(0, Math.sin(r), Math.cos(r))), target);
        assertTrue(aim.reachedTargetRange());
        assertEquals(0, aim.missDistance(), 0.05);
    }
}
