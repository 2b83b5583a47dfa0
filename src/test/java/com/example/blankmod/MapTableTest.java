/*
 * Checks how map tables placed side by side join into one rectangular table whose controller holds
 * the map. It covers configuring the map through the screen and which piece keeps the map when a
 * table is split. It also checks that joining stops at nine blocks a side, at shapes that are not
 * rectangles, and between tables that both hold a map. The helpers place tables with the item,
 * find the owning controller, read the block's part, and give a controller a small map.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.MapTableScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import org.junit.jupiter.api.Test;

class MapTableTest {
    final Game g = new Game();

    BlockPos at(int x, int z) { return new BlockPos(x, 64, z); }

    /**
     * Gives the player a table item and uses it on the top face at (x, 64, z); the other helpers
     * read the table at that same position.
     */
    void place(int x, int z) {
        g.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAP_TABLE.get()));
        ModItems.MAP_TABLE.get().useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(at(x, z), Direction.UP)));
    }

    MapTableBlockEntity controller(int x, int z) { return MapTableStructureManager.resolveController(g.level, at(x, z)); }

    MapTablePart part(int x, int z) { return g.level.getBlockState(at(x, z)).getValue(MapTableBlock.PART); }

    /**
     * Gives the controller a map named "M" plus x in the current dimension, covering 0 to 50 on
     * both axes in 2 by 2 cells; the test fails if configure refuses it.
     */
    MapTableBlockEntity configured(int x, int z) {
        MapTableBlockEntity table = controller(x, z);
        assertTrue(table.configure("M" + x, g.level.dimension().location().toString(), 0, 0, 50, 50, 2, 2));
        return table;
    }

    @Test
    void tablesJoinTakeTheirMapAndSplit() {
        place(0, 0); place(1, 0); place(0, 1); place(1, 1);
        // Looked up from (1, 1), the controller is the block at (0, 0), and in a 2 by 2 table each
        // of the four blocks is a corner.
        MapTableBlockEntity table = controller(1, 1);
        assertEquals(at(0, 0), table.getBlockPos());
        assertEquals(4, table.tableWidth() * table.tableDepth());
        for (int i = 0; i < 4; i++) assertEquals(MapTablePart.CORNER, part(i % 2, i / 2));
        g.level.getBlockState(at(1, 1)).useWithoutItem(g.level, g.player, Game.hit(at(1, 1), Direction.UP));
        assertInstanceOf(MapTableMenu.class, g.player.containerMenu);
        MapTableScreen screen = assertInstanceOf(MapTableScreen.class, g.client.screen);
        assertEquals(1, g.backgroundsPerFrame(screen));
        // The first child is the name box and the eighth is the confirm button.
        AbstractWidget name = (AbstractWidget) screen.children().get(0), confirm = (AbstractWidget) screen.children().get(7);
        screen.mouseClicked(name.getX() + 1, name.getY() + 1, 0);
        for (char c : "Front Line".toCharArray()) { // "e" is the inventory key
            // Each letter is sent as a key press (action 1), a typed character and a release
            // (action 0).
            g.client.keyboardHandler.keyPress(0, Character.toUpperCase(c), 0, 1, 0);
            g.client.keyboardHandler.charTyped(0, c, 0);
            g.client.keyboardHandler.keyPress(0, Character.toUpperCase(c), 0, 0, 0);
        }
        // The screen is still open after typing "e".
        assertSame(screen, g.client.screen);
        screen.mouseClicked(confirm.getX() + 1, confirm.getY() + 1, 0); // the draft: the controller's block, one cell
        // Sixty ticks give the map snapshot of the confirmed draft time to finish.
        g.tick(60);
        assertTrue(table.isMapSnapshotComplete());
        // The draft's one cell covers the controller's block, so a point above it at y 70 resolves
        // to A1.
        assertEquals("A1", MapGridResolver.resolveLabel(g.level, new BlockPos(0, 70, 0)));
        assertNotNull(g.client.getBlockEntityRenderDispatcher().getRenderer(table));
        g.client.getBlockEntityRenderDispatcher().render(table, 0, new PoseStack(), g.client.renderBuffers().bufferSource());
        // Breaking (1, 1) leaves (0, 0) and (1, 0) as a 2-wide table with the same controller and
        // map, while (0, 1) becomes a single table with a new, unconfigured controller.
        g.level.destroyBlock(at(1, 1), true, g.player);
        assertSame(table, controller(1, 0));
        assertEquals(2, table.tableWidth());
        assertEquals("Front Line", table.definition().mapName());
        assertEquals(at(0, 1), controller(0, 1).getBlockPos());
        assertFalse(controller(0, 1).definition().configured());
        assertEquals(MapTablePart.SINGLE, part(0, 1));
    }

    @Test
    void aTableFarFromTheOriginShowsItsOwnPlace() {
        place(40000, -40000);
        g.level.getBlockState(at(40000, -40000)).useWithoutItem(g.level, g.player, Game.hit(at(40000, -40000), Direction.UP));
        MapTableScreen screen = assertInstanceOf(MapTableScreen.class, g.client.screen);
        // The menu reports the exact controller position even 40000 blocks from the origin.
        assertEquals(at(40000, -40000), screen.getMenu().controllerPos());
    }

    @Test
    void onlyRectanglesUpToNineByNineWithOneMapJoin() {
        // In an L of three blocks only (0, 0) and (1, 0) join; (0, 1) stays a single table with
        // its own controller.
        place(0, 0); place(1, 0); place(0, 1);
        assertEquals(at(0, 1), controller(0, 1).getBlockPos());
        assertEquals(MapTablePart.SINGLE, part(0, 1));
        assertEquals(2, controller(1, 0).tableWidth());
        // In a row of ten, the first nine join into a 9-wide table and the tenth stays separate.
        for (int x = 0; x < 10; x++) place(x, 10);
        assertEquals(9, controller(8, 10).tableWidth());
        assertEquals(at(9, 10), controller(9, 10).getBlockPos());
        // Two tables with maps, one gap apart: the table placed in the gap joins neither, and both
        // keep their maps.
        place(20, 0); place(22, 0);
        MapTableBlockEntity left = configured(20, 0), right = configured(22, 0);
        place(21, 0);
        assertEquals(at(21, 0), controller(21, 0).getBlockPos());
        assertEquals("M20", left.definition().mapName());
        assertEquals("M22", right.definition().mapName());
    }

    @Test
    void theMapStaysWithThePieceHoldingTheOldController() {
        // A 3 by 2 table is configured, then (0, 1) is broken.
        for (int z = 0; z < 2; z++) for (int x = 0; x < 3; x++) place(x, z);
        configured(0, 0);
        g.level.destroyBlock(at(0, 1), true, g.player);
        // The piece at (0, 0), holding the old controller, keeps the map and is 1 wide; the
        // remaining 2 by 2 gets a new controller at (1, 0) with no map.
        assertEquals("M0", controller(0, 0).definition().mapName());
        assertEquals(1, controller(0, 0).tableWidth());
        assertEquals(at(1, 0), controller(2, 1).getBlockPos());
        assertEquals(4, controller(2, 1).tableWidth() * controller(2, 1).tableDepth());
        assertFalse(controller(2, 1).definition().configured());
    }
}
