/*
 * Tests the helmet device manager through its key mappings and its screen. One test binds a ship
 * camera and adds two cannon sights to make three devices. It then steps the selection forward and
 * back with wrap-around, picks and opens the camera from the list, and removes the last sight. The
 * other test uses the camera block with the helmet to unbind and then rebind it. It then removes
 * the block and checks that the device cannot be opened and is marked offline.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.ObservationCameraClient;
import com.example.blankmod.client.StahlhelmDeviceKeyMappings;
import com.example.blankmod.client.StahlhelmDeviceManagerScreen;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class DeviceManagerTest {
    @Test
    void boundCamerasAndSightsAreCycledSelectedOpenedAndRemoved() {
        Game game = new Game();
        ObservationCameraTest.shipCamera(game);
        ItemStack helmet = game.player.getItemBySlot(EquipmentSlot.HEAD);
        // Two sights installed as crafting the helmet with a bound module does: three devices.
        for (long cannon = 1; cannon <= 2; cannon++) ArtilleryExpertGogglesItem.installCannonSightModule(helmet,
                new ArtilleryExpertGogglesItem.CannonReference(UUID.randomUUID(), "minecraft:overworld", cannon));
        press(game, StahlhelmDeviceKeyMappings.NEXT_DEVICE);
        // Selection starts at 0, so one NEXT gives 1. Two PREVIOUS go to 0 and then wrap to the
        // last of the three devices, index 2.
        assertEquals(1, StahlhelmDeviceManager.selectedIndex(helmet));
        press(game, StahlhelmDeviceKeyMappings.PREVIOUS_DEVICE);
        press(game, StahlhelmDeviceKeyMappings.PREVIOUS_DEVICE); // wraps round
        assertEquals(2, StahlhelmDeviceManager.selectedIndex(helmet));

        press(game, StahlhelmDeviceKeyMappings.OPEN_MANAGER);
        // Coordinates are relative to the panel's top-left corner; click adds the centring offset.
        click(game, 22, 46); // first row: the camera
        assertEquals(0, StahlhelmDeviceManager.selectedIndex(helmet));
        click(game, 55, 213); // open
        assertNull(game.client.screen);
        assertTrue(ObservationCameraClient.isActive());
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);

        press(game, StahlhelmDeviceKeyMappings.OPEN_MANAGER);
        // Rows are 25 pixels apart, so 46 + 2 * 25 hits the third row.
        click(game, 22, 46 + 2 * 25); // third row: the sight installed last
        click(game, 211, 213); // remove
        assertEquals(2, StahlhelmDeviceManager.devices(helmet).size());
        assertNull(ArtilleryExpertGogglesItem.cannonSightReference(helmet));
    }

    @Test
    void aSecondClickUnbindsTheCameraAndAGoneCameraIsLost() {
        Game game = new Game();
        var pos = ObservationCameraTest.shipCamera(game).getBlockPos();
        ItemStack helmet = game.player.getItemBySlot(EquipmentSlot.HEAD);
        for (int click = 0; click < 2; click++) {
            // The camera bound by shipCamera gives one device before the first use. That use
            // unbinds it, so the second pass sees zero devices and binds it again.
            assertEquals(1 - click, StahlhelmDeviceManager.devices(helmet).size());
            game.level.getBlockState(pos).useItemOn(helmet, game.level, game.player, InteractionHand.MAIN_HAND, Game.hit(pos, Direction.UP));
        }
        // Removing the camera block leaves the binding in place, so opening the device has to find
        // the block gone.
        game.level.removeBlock(pos, false);
        press(game, StahlhelmDeviceKeyMappings.OPEN_DEVICE);
        assertFalse(ObservationCameraClient.isActive());
        assertFalse(StahlhelmDeviceManager.devices(helmet).getFirst().lastKnownOnline());
    }

    private static void press(Game game, KeyMapping key) {
        ObservationCameraTest.press(game, key);
    }

    private static void click(Game game, int x, int y) {
        StahlhelmDeviceManagerScreen screen = (StahlhelmDeviceManagerScreen) game.client.screen;
        // Converts panel coordinates to screen coordinates, assuming a centred 390 by 258 panel,
        // and adds one pixel on each axis.
        screen.mouseClicked((screen.width - 390) / 2 + x + 1, (screen.height - 258) / 2 + y + 1, 0);
    }
}
