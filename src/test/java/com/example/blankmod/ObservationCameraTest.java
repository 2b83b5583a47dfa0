/*
 * Tests the observation camera module: its screen's buttons and sliders, its redstone and
 * wireless-link outputs while locked onto another ship, the helmet view it opens, and the clamping
 * of control input on the server. shipCamera builds a shared scene of two ships and a bound, worn
 * helmet. press taps a key for one tick, sides reads the signals on the camera's two side faces,
 * and receiver records what a Create redstone link delivers.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.ObservationCameraBlockEntity.Output;
import com.example.blankmod.client.ObservationCameraClient;
import com.example.blankmod.client.ObservationCameraScreen;
import com.example.blankmod.client.StahlhelmDeviceKeyMappings;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.createmod.catnip.data.Couple;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ObservationCameraTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with its own Game.
     */
    final Game game = new Game();

    @Test
    void theMenusButtonsSetModeDeadzoneAndSensitivity() {
        BlockPos pos = new BlockPos(2, 64, 2);
        game.level.setBlock(pos, ModBlocks.OBSERVATION_CAMERA_MODULE.get().defaultBlockState(), 3);
        // Using the block with no item opens its screen on the client.
        game.level.getBlockState(pos).useWithoutItem(game.level, game.player, Game.hit(pos, Direction.UP));
        var screen = (ObservationCameraScreen) game.client.screen;
        // The screen must draw its background only once per frame.
        assertEquals(1, game.backgroundsPerFrame(screen));
        // The screen's panel is 410 by 270 and centred. left is its left edge and y the row
        // clicked and released further down; every click below is an offset from these two values.
        int left = (screen.width - 410) / 2, y = (screen.height - 270) / 2 + 151;
        var camera = (ObservationCameraBlockEntity) game.level.getBlockEntity(pos);
        // Five buckets are put on the cursor to be dropped into a frequency slot.
        game.player.containerMenu.setCarried(new ItemStack(Items.BUCKET, 5));
        for (int mode = 1; mode <= 2; mode++) { // the right output's first frequency slot only takes items in INFINITE
            screen.mouseClicked(left + 146, y - 47, 0);
            // On the first pass the slot refuses the bucket (count 0); after the mode button the
            // second pass puts one bucket in (count 1).
            assertEquals(mode - 1, camera.wirelessFrequencyItem(Output.RIGHT, 0).getCount());
            // Clicks the mode button, advancing the output mode once per pass; two passes end in
            // INFINITE.
            screen.mouseClicked(left + 27 + 2 * 122 + 5, y - 106, 0);
        }
        // Presses and releases at two points on row y, which the assertions below read as deadzone
        // 1500 and sensitivity 500 (centi units).
        for (int x : new int[] {left + 108 + 38, left + 305 + 57}) {
            screen.mouseClicked(x, y, 0);
            screen.mouseReleased(x, y, 0);
        }
        assertEquals(ObservationCameraOutputMode.INFINITE.ordinal(), camera.outputModeId());
        assertEquals(1500, camera.deadzoneCenti());
        assertEquals(500, camera.sensitivityCenti());
        // The menu's own copy of the mode must match the block entity's ordinal.
        assertEquals(2, screen.getMenu().outputMode());
    }

    @Test
    void aCameraLockedOnAnotherShipOutputsItsErrorOnTheRightFaceOrOverItsLink() {
        var camera = shipCamera(game);
        BlockPos pos = camera.getBlockPos();
        int[] link = {0};
        // A receiver on the bucket/spyglass frequency pair joins Create's link network, so link[0]
        // shows what the camera sends over the link.
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(game.level, receiver(pos, link));
        // Opening the device view and then clicking attack locks the camera onto the target ship.
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);
        press(game, game.client.options.keyAttack);
        game.tick(1);
        // Target centre 1 block right of the lens, 19 blocks ahead: 3.0 degrees, 2.26 past the 0.75 deadzone.
        assertArrayEquals(new int[] {3, 0}, sides(pos));
        // REVERSE moves the same strength from the right face to the left.
        camera.setOutputMode(ObservationCameraOutputMode.REVERSE.ordinal());
        game.tick(1);
        assertArrayEquals(new int[] {0, 3}, sides(pos));
        // With the right output's two frequency slots set to the receiver's pair and the mode
        // switched to INFINITE, the error goes over the link as 3 and both faces drop to 0.
        camera.setWirelessFrequencyItem(Output.RIGHT, 0, new ItemStack(Items.BUCKET));
        camera.setWirelessFrequencyItem(Output.RIGHT, 1, new ItemStack(Items.SPYGLASS));
        camera.setOutputMode(ObservationCameraOutputMode.INFINITE.ordinal());
        game.tick(1);
        assertEquals(3, link[0]);
        assertArrayEquals(new int[] {0, 0}, sides(pos));
        // The locked target is fetched by the structure id the camera stores, so it can be pushed.
        var target = (ServerSubLevel) SubLevelContainer.getContainer(game.level).getSubLevel(camera.targetStructureId());
        // Velocity 20 along z is 1 block per tick.
        RigidBodyHandle.of(target).addLinearAndAngularVelocity(new Vector3d(0, 0, 20), new Vector3d());
        game.tick(1); // it moves 1 block further right: 6.0 degrees
        assertEquals(6, link[0]);
        press(game, game.client.options.keyAttack); // a second click releases the lock
        assertEquals(0, link[0]);
    }

    @Test
    void theHelmetOpensAViewThatPansAndExits() {
        var camera = shipCamera(game);
        // With the bound helmet worn, the device key opens the view and moves the client camera
        // off the player.
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);
        assertTrue(ObservationCameraClient.isActive());
        assertNotEquals(game.client.player, game.client.getCameraEntity());
        // Holding right for three ticks must pan the camera to a positive yaw.
        game.client.options.keyRight.press();
        game.tick(3);
        game.client.options.keyRight.release();
        assertTrue(camera.panYaw() > 0);
        // The same key closes the view, gives the camera back to the player and clears the
        // controlling player.
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);
        assertFalse(ObservationCameraClient.isActive());
        assertEquals(game.client.player, game.client.getCameraEntity());
        assertNull(camera.getControllingPlayer());
    }

    @Test
    void controlIsClampedAndTheViewEndsWithItsCamera() {
        var camera = shipCamera(game);
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);
        // Sent directly to the server with yaw 40 and a NaN pitch. Yaw is clamped to
        // PAN_DEGREES_PER_TICK, and the pitch stays 0.
        PacketDistributor.sendToServer(new ObservationCameraNetworking.ControlPayload(40, Float.NaN));
        assertEquals(ObservationCameraManager.PAN_DEGREES_PER_TICK, camera.panYaw());
        assertEquals(0, camera.panPitch());
        // Removing the camera block ends the client view within one tick.
        game.level.removeBlock(camera.getBlockPos(), false);
        game.tick(1);
        assertFalse(ObservationCameraClient.isActive());
    }

    // A camera facing east on one ship; 20 blocks east, a 3-block ship across its line of sight. The helmet,
    // bound to the camera with a click, is worn.
    static ObservationCameraBlockEntity shipCamera(Game game) {
        // The camera faces east from (0, 70, 5), and three stone blocks at x 20, z 5..7 cross its
        // line of sight.
        game.level.setBlock(new BlockPos(0, 70, 5), ModBlocks.OBSERVATION_CAMERA_MODULE.get().defaultBlockState()
                .setValue(ObservationCameraModuleBlock.FACING, Direction.EAST), 3);
        for (int z = 5; z <= 7; z++) game.level.setBlock(new BlockPos(20, 70, z), Blocks.STONE.defaultBlockState(), 3);
        // The lone camera block becomes its own ship. Its block entity now lives at the plot's min
        // corner, which is why pos is built from the plot's bounds.
        var plot = SubLevelAssemblyHelper.assembleBlocks(game.level, new BoundingBox3i(0, 70, 5, 0, 70, 5)).getPlot().getBoundingBox();
        SubLevelAssemblyHelper.assembleBlocks(game.level, new BoundingBox3i(20, 70, 5, 20, 70, 7));
        BlockPos pos = new BlockPos(plot.minX(), plot.minY(), plot.minZ());
        ItemStack helmet = new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        // Using the helmet on the camera binds the two before the helmet goes on the head.
        game.level.getBlockState(pos).useItemOn(helmet, game.level, game.player, InteractionHand.MAIN_HAND, Game.hit(pos, Direction.UP));
        game.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        return (ObservationCameraBlockEntity) game.level.getBlockEntity(pos);
    }

    static void press(Game game, KeyMapping key) {
        // The key stays held for exactly one tick, so the client sees one press.
        key.press();
        game.tick(1);
        key.release();
    }

    // Signals the blocks on the camera's right (south) and left (north) receive.
    private int[] sides(BlockPos pos) {
        return new int[] {game.level.getBestNeighborSignal(pos.south()), game.level.getBestNeighborSignal(pos.north())};
    }

    private static IRedstoneLinkable receiver(BlockPos pos, int[] received) {
        // Never transmits, always listens and stays alive. It listens on the bucket/spyglass
        // couple that the camera's right output uses in slots 0 and 1, and each strength it
        // receives is stored in received[0].
        return new IRedstoneLinkable() {
            public int getTransmittedStrength() { return 0; }
            public void setReceivedStrength(int power) { received[0] = power; }
            public boolean isListening() { return true; }
            public boolean isAlive() { return true; }
            public Couple<Frequency> getNetworkKey() {
                return Couple.create(Frequency.of(new ItemStack(Items.BUCKET)), Frequency.of(new ItemStack(Items.SPYGLASS)));
            }
            public BlockPos getLocation() { return pos; }
        };
    }
}
