/*
 * Aims a mounted cannon by the fire-control low-pitch solution for a target about 90 blocks out
 * and 4 below, then checks that bound, worn goggles show a pre-aim status, the solution's flight
 * time within 0.1 s, and an impact point within 1.5 blocks of the target.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TrajectoryTest {
    @Test
    void theGogglesPredictWhereTheBoundCannonsShellLandsAsTheFireControlSolves() {
        Game g = new Game();
        BlockPos mountPos = new BlockPos(0, 64, 0);
        var mount = FireControlTest.cannon(g, mountPos);
        ItemStack goggles = new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        g.player.setItemInHand(InteractionHand.MAIN_HAND, goggles);
        // The goggles are bound by using them, held in the main hand, on the mount's top face;
        // only after that are they worn on the head.
        goggles.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos, Direction.UP)));
        g.player.setItemSlot(EquipmentSlot.HEAD, goggles);
        Vec3 target = new Vec3(0.5, 60.5, 90.5);
        FireControlMath.Solution s = FireControlMath.solve(CannonFireControlResolver.resolve(g.level, mountPos), target);
        mount.setYaw((float) s.yawDegrees());
        mount.setPitch((float) s.lowPitchDegrees());
        // BlockPos.containing floors each coordinate, so the stone fills cell (0, 60, 90), the
        // cell that holds the target point.
        g.level.setBlock(BlockPos.containing(target), Blocks.STONE.defaultBlockState(), 3);
        g.tick(4);
        var hud = GogglesHudTest.hud(g);
        assertTrue(hud.stream().anyMatch(l -> l.startsWith("hud.blankmod.cannon_status[") && l.contains("hud.blankmod.pre_aim")), hud.toString());
        // Splitting on brackets, commas and spaces turns "speed_time[80.0, t]" into the name, 80.0
        // and t, so index 2 is the time.
        String[] time = hud.stream().filter(l -> l.startsWith("hud.blankmod.speed_time[80.0, ")).findFirst().orElseThrow().split("[\\[\\], ]+");
        assertEquals(s.lowFlightSeconds(), Double.parseDouble(time[2]), 0.1);
        String[] impact = hud.stream().filter(l -> l.startsWith("hud.blankmod.impact[")).findFirst().orElseThrow().split("[\\[\\], ]+");
        Vec3 predicted = new Vec3(Double.parseDouble(impact[1]), Double.parseDouble(impact[2]), Double.parseDouble(impact[3]));
        assertTrue(predicted.distanceTo(target) < 1.5, predicted + " far from the target");
    }
}
