/*
 * Tests the sprayer block fed by a Create fluid pipe. With Agent Mandarin it clears grass and
 * planks, turns the ground to red sand and gives the player nausea and wither, and a wrench
 * toggles its jet mode. With lava it starts fires where the spray lands. rig builds the ground,
 * pipe and sprayer; pump pushes flow from the pipe's west side out its east side; use applies an
 * item to a block's east face.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.FluidPropagator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SprayerTest {
    /**
     * The sprayer sits directly east of the pipe.
     */
    static final BlockPos PIPE = new BlockPos(3, 64, 0), SPRAYER = PIPE.east();

    static void use(Game g, ItemStack stack, BlockPos pos) {
        g.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Always hits the east face, so placing the sprayer on the pipe puts it at PIPE.east(),
        // facing east.
        stack.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(pos, Direction.EAST)));
    }

    /** Grass ground, a pipe at PIPE fed from its west side, and a sprayer placed on the pipe's east face. */
    static Game rig() {
        Game g = new Game();
        // Grass floor at y 63 over x -3..25 and z -4..4, under the whole spray path.
        for (int x = -3; x <= 25; x++) for (int z = -4; z <= 4; z++) g.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState());
        g.level.setBlockAndUpdate(PIPE, AllBlocks.FLUID_PIPE.defaultBlockState());
        use(g, new ItemStack(ModItems.SPRAYER.get()), PIPE);
        assertEquals(Direction.EAST, g.level.getBlockState(SPRAYER).getValue(SprayerBlock.FACING));
        return g;
    }

    static void pump(Game g) {
        FluidTransportBehaviour pipe = FluidPropagator.getPipe(g.level, PIPE);
        // Pressure 128 in from the west and out to the east drives fluid through the pipe into the
        // sprayer.
        pipe.addPressure(Direction.WEST, true, 128);
        pipe.addPressure(Direction.EAST, false, 128);
    }

    @Test
    void agentMandarinFromAPumpedPipeKillsPlantsReddensTheGroundAndPoisonsPlayers() {
        Game g = rig();
        // With yaw -90 and pitch 39, the bucket's use places Agent Mandarin in the block west of
        // the pipe, as the next two assertions check.
        g.player.setYRot(-90);
        g.player.setXRot(39);
        g.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AGENT_MANDARIN_BUCKET.get()));
        assertTrue(ModItems.AGENT_MANDARIN_BUCKET.get().use(g.level, g.player, InteractionHand.MAIN_HAND).getObject().is(Items.BUCKET));
        assertTrue(g.level.getFluidState(PIPE.west()).getType().isSame(ModFluids.AGENT_MANDARIN.get()));
        // Targets: short grass at (9, 64, 0), sand at (9, 63, 2) and planks at (7, 64, 1).
        g.level.setBlockAndUpdate(new BlockPos(9, 64, 0), Blocks.SHORT_GRASS.defaultBlockState());
        g.level.setBlockAndUpdate(new BlockPos(9, 63, 2), Blocks.SAND.defaultBlockState());
        g.level.setBlockAndUpdate(new BlockPos(7, 64, 1), Blocks.OAK_PLANKS.defaultBlockState());
        // The player stands at x 10.5, in the spray's path.
        g.player.setPos(10.5, 64, 0.5);
        pump(g);
        g.tick(5);
        assertNotEquals("0", g.client.particleEngine.countParticles()); // the client's ticker sprays the mist
        g.tick(35);
        // After 40 ticks in total, the grass and the planks are gone, and the ground under the
        // grass and the sand are red sand.
        for (BlockPos gone : new BlockPos[] {new BlockPos(9, 64, 0), new BlockPos(7, 64, 1)}) assertTrue(g.level.getBlockState(gone).isAir(), gone.toString());
        for (BlockPos red : new BlockPos[] {new BlockPos(9, 63, 0), new BlockPos(9, 63, 2)}) assertTrue(g.level.getBlockState(red).is(Blocks.RED_SAND), red.toString());
        assertNotNull(g.player.getEffect(MobEffects.CONFUSION));
        assertNotNull(g.player.getEffect(MobEffects.WITHER));
        // The first wrench use turns JET on and the second turns it off.
        use(g, new ItemStack(AllItems.WRENCH), SPRAYER);
        assertTrue(g.level.getBlockState(SPRAYER).getValue(SprayerBlock.JET));
        use(g, new ItemStack(AllItems.WRENCH), SPRAYER);
        assertFalse(g.level.getBlockState(SPRAYER).getValue(SprayerBlock.JET));
    }

    @Test
    void lavaSetsFireWhereItLands() {
        Game g = rig();
        // A lava source on the pipe's west side feeds the sprayer.
        g.level.setBlockAndUpdate(PIPE.west(), Blocks.LAVA.defaultBlockState());
        // A stone wall at x 9 across z -3..3 stops the spray. Fires are counted in the row just
        // before it, at x 8, and at least one must be found.
        for (int z = -3; z <= 3; z++) g.level.setBlockAndUpdate(new BlockPos(9, 64, z), Blocks.STONE.defaultBlockState());
        pump(g);
        g.tick(5);
        assertNotEquals("0", g.client.particleEngine.countParticles()); // and the flames
        g.tick(35);
        int fires = 0;
        for (int z = -3; z <= 3; z++) if (g.level.getBlockState(new BlockPos(8, 64, z)).is(Blocks.FIRE)) fires++;
        assertTrue(fires > 0);
    }
}
