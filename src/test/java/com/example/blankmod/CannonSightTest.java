/*
 * Tests the cannon sight from start to finish. The test builds and assembles a three-block cannon
 * on a mount, binds a sight module to it by using the module on the mount, and installs the
 * module's reference in goggles worn on the head. It then drives the client with simulated key
 * presses, scrolling and rendering. It checks that the sight key moves the camera to the cannon,
 * that scrolling narrows the field of view without changing the hotbar slot, and that
 * disassembling the cannon returns the view to the player.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blankmod.client.CannonSightClient;
import net.minecraft.client.DeltaTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.index.CBCBlocks;

class CannonSightTest {
    final Game g = new Game();

    double fov() {
        // Posts a field-of-view event starting from 70 and returns the value after every listener
        // has adjusted it, so the zoom can be compared between calls.
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(g.client.gameRenderer, g.client.gameRenderer.getMainCamera(), 1, 70, true)).getFOV();
    }

    @Test
    void theBoundSightOpensZoomsAndClosesWhenTheCannonIsGone() {
        BlockPos mountPos = new BlockPos(0, 64, 0);
        g.level.setBlockAndUpdate(mountPos, CBCBlocks.CANNON_MOUNT.defaultBlockState());
        // Places three south-facing blocks starting two above the mount: a chamber first, then two
        // barrels.
        for (int i = 0; i < 3; i++) g.level.setBlockAndUpdate(mountPos.above(2).south(i), (i == 0 ? CBCBlocks.CAST_IRON_CANNON_CHAMBER : CBCBlocks.CAST_IRON_CANNON_BARREL)
                .defaultBlockState().setValue(BlockStateProperties.FACING, Direction.SOUTH));
        CannonMountBlockEntity mount = (CannonMountBlockEntity) g.level.getBlockEntity(mountPos);
        assertTrue(mount.assemble());
        ItemStack module = new ItemStack(ModItems.CANNON_SIGHT_MODULE.get());
        g.player.setItemInHand(InteractionHand.MAIN_HAND, module);
        ModItems.CANNON_SIGHT_MODULE.get().useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos, Direction.UP)));
        ItemStack goggles = new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        ArtilleryExpertGogglesItem.installCannonSightModule(goggles, CannonSightModuleItem.cannonReference(module));
        g.player.setItemSlot(EquipmentSlot.HEAD, goggles);

        // A press (action 1), one tick and then a release (action 0) make a short tap on V.
        g.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_V, 0, 1, 0);
        g.tick(1);
        g.client.keyboardHandler.keyPress(0, GLFW.GLFW_KEY_V, 0, 0, 0);
        assertTrue(CannonSightClient.isCannonCameraActive());
        assertNull(g.client.screen); // the sound wheel on the same key stays closed
        assertNotSame(g.client.player, g.client.getCameraEntity());
        g.client.gameRenderer.render(DeltaTracker.ONE, true);
        // The camera should sit near (0.5, 66.5, 3.6), south of the mount along the cannon; the
        // assertion message prints the actual position if it does not.
        assertTrue(g.client.gameRenderer.getMainCamera().getPosition().distanceTo(new Vec3(0.5, 66.5, 3.6)) < 0.05,
                g.client.gameRenderer.getMainCamera().getPosition().toString());

        double before = fov();
        int slot = g.client.player.getInventory().selected;
        // One scroll step while the sight is open should zoom in rather than move the hotbar
        // selection.
        g.client.mouseHandler.onScroll(0, 0, 1);
        assertTrue(fov() < before);
        assertEquals(slot, g.client.player.getInventory().selected);

        // One tick after disassembly is enough for the sight to close and give the camera back to
        // the player.
        mount.disassemble();
        g.tick(1);
        assertFalse(CannonSightClient.isCannonCameraActive());
        assertSame(g.client.player, g.client.getCameraEntity());
    }
}
