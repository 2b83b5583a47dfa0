/*
 * Tests the frequency screen that sneak-using an item opens. Goggles are tuned with the two arrow
 * knobs, with Shift for larger steps, with the mouse wheel and with the slider, and the value
 * stored on the stack is checked after each step. A remote then uses the same screen to change the
 * frequency of a drone it has been used on.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.ArtilleryFrequencyScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class FrequencyMenuTest {
    final Game g = new Game();
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * Puts the stack in the main hand and uses it while sneaking, then stops sneaking. The test
     * fails unless that opens an ArtilleryFrequencyScreen, which is returned.
     */
    ArtilleryFrequencyScreen sneakUse(ItemStack stack) {
        g.player.setItemInHand(HAND, stack);
        g.player.setShiftKeyDown(true);
        stack.use(g.level, g.player, HAND);
        g.player.setShiftKeyDown(false);
        return assertInstanceOf(ArtilleryFrequencyScreen.class, g.client.screen);
    }

    @Test
    void knobsShiftWheelAndSliderSetTheGogglesFrequencyAndTheRemoteSetsTheDrones() {
        ItemStack goggles = new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        ArtilleryFrequencyScreen screen = sneakUse(goggles);
        int x = (screen.width - 282) / 2, y = (screen.height - 188) / 2; // the panel's corner
        assertEquals(1, g.backgroundsPerFrame(screen));
        // The left knob sits 45 px into the 282 px panel and the right knob at 282 - 45 = 237 px;
        // stepping down from 0 clamps at 0, so this pair ends at 1.
        screen.mouseClicked(x + 45, y + 70, 0);
        screen.mouseClicked(x + 237, y + 70, 0);
        assertEquals(1, ArtilleryExpertGogglesItem.frequencyId(goggles), "0 - 1 stays 0");
        // With Shift held, each knob click moves the value by 100: 1 + 100 + 100 - 100 = 101.
        g.client.options.keyShift.press();
        screen.mouseClicked(x + 237, y + 70, 0);
        screen.mouseClicked(x + 237, y + 70, 0);
        screen.mouseClicked(x + 45, y + 70, 0);
        g.client.options.keyShift.release();
        assertEquals(101, ArtilleryExpertGogglesItem.frequencyId(goggles));
        // A plain left click brings it to 100, two wheel notches up give 102 and one notch down
        // gives 101.
        screen.mouseClicked(x + 45, y + 70, 0);
        screen.mouseScrolled(x, y, 0, 1);
        screen.mouseScrolled(x, y, 0, 1);
        assertEquals(102, ArtilleryExpertGogglesItem.frequencyId(goggles));
        screen.mouseScrolled(x, y, 0, -1);
        assertEquals(101, ArtilleryExpertGogglesItem.frequencyId(goggles));
        screen.mouseClicked(x + 141, y + 123, 0); // the slider's middle
        screen.mouseReleased(x + 141, y + 123, 0);
        // Pressing and releasing at the slider's centre stores 12750 on the stack, and the open
        // menu reports the same value.
        assertEquals(12750, ArtilleryExpertGogglesItem.frequencyId(goggles));
        assertEquals(12750, screen.getMenu().frequencyId());
        screen.onClose();

        // Using the drone item spawns a drone, found within 3 blocks of the player, and the remote
        // is then used on that drone.
        g.player.setItemInHand(HAND, new ItemStack(ModItems.FPV_DRONE_ITEM.get()));
        g.player.getMainHandItem().use(g.level, g.player, HAND);
        FpvDroneEntity drone = g.level.getEntitiesOfClass(FpvDroneEntity.class, g.player.getBoundingBox().inflate(3)).getFirst();
        ItemStack remote = new ItemStack(ModItems.FPV_REMOTE_CONTROLLER.get());
        g.player.setItemInHand(HAND, remote);
        drone.interact(g.player, HAND);
        int before = drone.broadcastFrequencyCentiHz();
        // The panel offsets x and y from the goggles screen are reused, so this screen has the
        // same size; one right-knob click raises the drone's broadcast frequency by exactly 1.
        sneakUse(remote).mouseClicked(x + 237, y + 70, 0);
        assertEquals(before + 1, drone.broadcastFrequencyCentiHz());
    }
}
