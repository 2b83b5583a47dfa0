/*
 * Tests the FPV drone from start to finish in a game with one player and a client. Small helpers
 * put an item in the main hand, launch a drone by using the drone item, load a stack by
 * interacting with the drone, hold a key for some ticks and place stone. The tests cover launching
 * by hand and by dispenser, binding the remote and swapping payloads, flying and arming both out
 * of signal range and within it, the thermal view spotting lava, and the mark key reporting a
 * hostile ship. After each test the pilot session is stopped and the chat sink replaced.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.*;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;
import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

class FpvDroneTest {
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    final Game g = new Game();
    final ItemStack remote = new ItemStack(ModItems.FPV_REMOTE_CONTROLLER.get());

    ItemStack hold(ItemStack stack) {
        g.player.setItemInHand(HAND, stack);
        return stack;
    }

    FpvDroneEntity launch() {
        hold(new ItemStack(ModItems.FPV_DRONE_ITEM.get())).use(g.level, g.player, HAND);
        // Takes the first drone within 3 blocks of the player; each test launches only one drone
        // this way.
        return g.level.getEntitiesOfClass(FpvDroneEntity.class, g.player.getBoundingBox().inflate(3)).getFirst();
    }

    /**
     * Interacting with an item loads it. The remote gets bound, another stack gives up one item as
     * payload, and an empty hand takes the payload back.
     */
    void load(FpvDroneEntity drone, ItemStack stack) {
        hold(stack);
        drone.interact(g.player, HAND);
    }

    /**
     * Holds the mapping down for the given number of ticks, then releases it.
     */
    void key(KeyMapping key, int ticks) {
        key.press();
        g.tick(ticks);
        key.release();
    }

    void stone(int x, int y, int z) {
        g.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    @Test
    void launchedByHandOrDispenserBoundAndLoaded() {
        g.player.setYRot(30);
        FpvDroneEntity drone = launch();
        // The drone is expected to appear 1.35 blocks from the player's eyes.
        assertEquals(1.35, drone.position().distanceTo(g.player.getEyePosition()), 1e-6);
        assertEquals(g.player.getUUID(), drone.ownerId());
        BlockPos at = new BlockPos(5, 64, 5);
        // A dispenser facing east, powered by the redstone block beneath it, fires a drone into
        // the block east of itself; five ticks give it time to fire.
        g.level.setBlockAndUpdate(at, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
        ((DispenserBlockEntity) g.level.getBlockEntity(at)).setItem(0, new ItemStack(ModItems.FPV_DRONE_ITEM.get()));
        g.level.setBlockAndUpdate(at.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        g.tick(5);
        // A drone fired from a dispenser has no owner.
        assertNull(g.level.getEntitiesOfClass(FpvDroneEntity.class, new AABB(at.east())).getFirst().ownerId());

        load(drone, remote);
        assertEquals(drone.getUUID(), FpvRemoteControllerItem.boundDrone(remote));
        assertTrue(GogglesBindTest.tooltip(g, remote).contains("Bound to drone " + drone.shortId()));
        ItemStack buckets = new ItemStack(Items.BUCKET, 2);
        load(drone, buckets);
        // Loading two buckets takes only one of them.
        assertEquals(1, buckets.getCount());
        load(drone, ItemStack.EMPTY);
        assertTrue(drone.payload().isEmpty());
        assertTrue(g.player.getMainHandItem().is(Items.BUCKET));
        pilot(drone);
        g.tick(1);
        // The player faced yaw 30 at launch, and starting the session must keep that heading.
        assertEquals(30, drone.getYRot(), 1e-4, "a session starts from the drone's heading");
    }

    /**
     * Runs one tick, then binds the remote and uses it to start flying.
     */
    void pilot(FpvDroneEntity drone) {
        g.tick(1);
        load(drone, remote);
        remote.use(g.level, g.player, HAND);
    }

    @Test
    void pilotedOutOfRangeAndBackThenArmedIntoAWall() {
        FpvDroneEntity drone = launch();
        ItemStack shell = new ItemStack(CBCItems.HE_SHELL);
        shell.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(FuzeItem.writeFuze(new ItemStack(CBCItems.IMPACT_FUZE), g.level.registryAccess())));
        load(drone, shell);
        double z = drone.getZ();
        // B is pressed and released before any session exists; the check below makes sure it does
        // not arm the payload later.
        g.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_B, 0, 1, 0); // B while not flying
        g.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_B, 0, 0, 0);
        pilot(drone);
        key(g.client.options.keyUp, 10);
        assertTrue(drone.getZ() > z + 1, "flown forward");
        assertFalse(drone.isPayloadArmed(), "the B pressed before the session does not arm it");
        assertNotSame(g.client.player, g.client.getCameraEntity());
        // Moving the player 300 blocks away cuts the signal, so the safety toggle has no effect.
        g.player.teleportTo(300, 64, 0);
        key(FpvKeyMappings.TOGGLE_PAYLOAD_SAFETY, 1);
        assertFalse(FpvClient.hasSignal());
        assertFalse(drone.isPayloadArmed());
        // Back beside the drone, one tick restores the signal before the toggle arms the shell.
        g.player.teleportTo(0.5, 64, 0.5);
        g.tick(1);
        key(FpvKeyMappings.TOGGLE_PAYLOAD_SAFETY, 1);
        assertTrue(drone.isPayloadArmed());
        // Stone is placed 12 blocks south at drone height. Forty ticks of forward flight reach it,
        // and the armed shell with its impact fuze destroys both the drone and the stone.
        stone(0, 65, 12);
        key(g.client.options.keyUp, 40);
        assertTrue(drone.isRemoved());
        assertTrue(g.level.getBlockState(new BlockPos(0, 65, 12)).isAir(), "the shell blew the wall away");
        // Using the remote again ends the session and returns the camera to the player.
        remote.use(g.level, g.player, HAND);
        assertSame(g.client.player, g.client.getCameraEntity());
    }

    void keyboard(int key, int action) {
        g.client.keyboardHandler.keyPress(0, key, 0, action, 0);
    }

    @Test
    void theThermalViewOfAFastDroneFindsTheHeatAhead() throws Exception {
        FpvDroneEntity drone = launch();
        pilot(drone);
        for (int i = 0; i < 2; i++) { // normal, low light, thermal
            // Each press is followed by a tick so the mode change is applied before the next
            // press.
            keyboard(GLFW.GLFW_KEY_N, 1);
            keyboard(GLFW.GLFW_KEY_N, 0);
            g.tick(1);
        }
        assertEquals(FpvObservationMode.THERMAL, FpvObservationClient.mode());
        BlockPos lava = new BlockPos(4, 64, 40);
        g.level.setBlockAndUpdate(lava, Blocks.LAVA.defaultBlockState());
        keyboard(GLFW.GLFW_KEY_W, 1);
        // Holds W for sixty ticks and renders the level each tick, so the thermal renderer scans
        // while the drone closes on the lava 40 blocks ahead.
        for (int i = 0; i < 60; i++) {
            g.tick(1);
            g.client.gameRenderer.renderLevel(DeltaTracker.ONE);
        }
        keyboard(GLFW.GLFW_KEY_W, 0);
        // HOT_BLOCKS is a private static field, so it is read by reflection; the message reports
        // where the drone ended up.
        var hot = FpvThermalTargetRenderer.class.getDeclaredField("HOT_BLOCKS");
        hot.setAccessible(true);
        assertTrue(((List<?>) hot.get(null)).contains(lava), "drone at " + drone.position());
    }

    @Test
    void theObservationKeyReportsAShipWithItsIffAndGrid() {
        List<String> heard = new ArrayList<>();
        // Collects only chat messages that are not overlays, so the single report can be compared
        // exactly.
        ServerPlayer.client = new ServerPlayer.ClientSink() {
            public void message(ServerPlayer p, Component m, boolean overlay) { if (!overlay) heard.add(m.getString()); }
        };
        hold(new ItemStack(ModItems.MAP_TABLE.get()));
        ModItems.MAP_TABLE.get().useOn(new UseOnContext(g.player, HAND, Game.hit(new BlockPos(-5, 64, -5), Direction.UP)));
        // Places a map table and configures its controller so the report can name a grid cell for
        // the ship.
        MapTableStructureManager.resolveController(g.level, new BlockPos(-5, 64, -5))
                .configure("M", g.level.dimension().location().toString(), 0, 0, 99, 99, 4, 4);
        // Three stones and an IFF module set to frequency 500 are assembled into a sub-level that
        // forms the ship.
        for (int x = -1; x < 2; x++) stone(x, 65, 20);
        g.level.setBlockAndUpdate(new BlockPos(0, 65, 21), ModBlocks.IFF_MODULE.get().defaultBlockState());
        ((IffModuleBlockEntity) g.level.getBlockEntity(new BlockPos(0, 65, 21))).setFrequencyCentiHz(500);
        SubLevelAssemblyHelper.assembleBlocks(g.level, new BoundingBox3i(-1, 65, 20, 1, 65, 21));
        FpvDroneEntity drone = launch();
        pilot(drone);
        key(SoundWheelKeyMappings.MARK_POSITION, 1);
        assertEquals(List.of("Hostile target in grid A1 at 0, 65, 21"), heard);
        // Giving the drone the module's frequency of 500 makes the ship friendly. After ten ticks
        // a second mark adds no message.
        drone.setBroadcastFrequencyCentiHz(500);
        g.tick(10);
        key(SoundWheelKeyMappings.MARK_POSITION, 1);
        assertEquals(1, heard.size(), "a friendly ship is not reported");
    }

    @AfterEach
    void stop() {
        // Ends any pilot session and installs an empty anonymous chat sink in place of the
        // collecting one.
        FpvControlManager.stop(g.player);
        ServerPlayer.client = new ServerPlayer.ClientSink() { };
    }
}
