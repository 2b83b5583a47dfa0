/*
 * Checks that an IFF module tuned through its frequency screen makes the Sable ship it is built
 * into friendly to observers on that frequency and hostile to others. A ship whose module was
 * never tuned is unknown to every observer frequency tried.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.IffResolver.Status;
import com.example.blankmod.client.ArtilleryFrequencyScreen;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class IffModuleTest {
    /** A 3x3 deck with an IFF module in its middle, assembled into a Sable ship after configure runs. */
    static UUID ship(Game g, int x, int y, int z, Runnable configure) {
        // Lays the 3x3 plank deck at (x, y, z) and places the module above its centre block.
        for (int dx = 0; dx < 3; dx++)
            for (int dz = 0; dz < 3; dz++) g.level.setBlock(new BlockPos(x + dx, y, z + dz), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        g.level.setBlock(new BlockPos(x + 1, y + 1, z + 1), ModBlocks.IFF_MODULE.get().defaultBlockState(), 3);
        // configure runs while the module is still an ordinary block in the level, before the box
        // from (x, y, z) to (x + 2, y + 1, z + 2) is assembled into a ship.
        configure.run();
        return SubLevelAssemblyHelper.assembleBlocks(g.level, new BoundingBox3i(x, y, z, x + 2, y + 1, z + 2)).getUniqueId();
    }

    @Test
    void theModuleTunedThroughTheMenuMakesItsShipFriendlyOnItsFrequency() {
        Game g = new Game();
        BlockPos module = new BlockPos(3, 65, 3);
        UUID ship = ship(g, 2, 64, 2, () -> {
            g.level.getBlockState(module).useWithoutItem(g.level, g.player, Game.hit(module, Direction.UP));
            Screen screen = assertInstanceOf(ArtilleryFrequencyScreen.class, g.client.screen);
            // Two clicks on the right knob, 282 - 45 px from the panel's left edge, raise the
            // module from 0 to 2 centihertz.
            for (int i = 0; i < 2; i++) screen.mouseClicked((screen.width - 282) / 2 + 282 - 45, (screen.height - 188) / 2 + 70, 0);
            assertEquals(2, ((IffModuleBlockEntity) g.level.getBlockEntity(module)).frequencyCentiHz());
        });
        // Observer frequency 2 matches the module and gives FRIENDLY; observer frequency 0 gives
        // HOSTILE.
        assertEquals(Status.FRIENDLY, IffResolver.getIffStatusForStructure(g.level, ship, 2));
        assertEquals(Status.HOSTILE, IffResolver.getIffStatusForStructure(g.level, ship, 0));
        UUID untuned = ship(g, -4, 64, -4, () -> {});
        // The untuned ship gives UNKNOWN both for observer frequency 0 and for the frequency the
        // other module was tuned to.
        for (int observer : new int[] {0, 2}) assertEquals(Status.UNKNOWN, IffResolver.getIffStatusForStructure(g.level, untuned, observer));
    }
}
