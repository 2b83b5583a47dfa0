/*
 * Checks the HUD and shell labels shown to a player who wears the expert goggles. Looking at a
 * loose big-cannon or autocannon block, and then at an assembled cannon, shows analysis lines. A
 * fired HE shell is named with its speed while the goggles are worn, and the name is cleared once
 * they come off. The hud helper renders a frame, then posts the GUI post-render event with a
 * graphics object that records each string instead of drawing it.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.index.CBCBlocks;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

class GogglesHudTest {
    /** The HUD lines the mod draws in this frame, as translation keys followed by their arguments. */
    static List<String> hud(Game g) {
        g.client.gameRenderer.render(DeltaTracker.ONE, true);
        List<String> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(g.client, g.client.renderBuffers().bufferSource()) {
            @Override
            public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
                // Every string the mod draws here must be translatable or the cast throws; each
                // one is recorded as key plus argument list, e.g.
                // "hud.blankmod.analysis.max_stress[2]".
                TranslatableContents t = (TranslatableContents) text.getContents();
                lines.add(t.getKey() + List.of(t.getArgs()));
                // Only the text is recorded, so the returned width of 0 is not used.
                return 0;
            }
        }, DeltaTracker.ONE));
        return lines;
    }

    @Test
    void theGogglesAnalyseTheLookedAtCannonBlockAndLabelFlyingShells() {
        Game g = new Game();
        g.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get()));
        g.tick(1);
        // The tick after equipping comes before reading the client player's eye position; the
        // block goes two blocks south of the eye's block.
        BlockPos ahead = BlockPos.containing(g.client.player.getEyePosition()).south(2);
        g.level.setBlock(ahead, CBCBlocks.CAST_IRON_CANNON_BARREL.defaultBlockState(), 3);
        // The second hud(g) call only builds the failure message.
        assertTrue(hud(g).containsAll(List.of("hud.blankmod.analysis.big_cannon[]", "hud.blankmod.analysis.max_stress[2]")), hud(g).toString());
        g.level.setBlock(ahead, CBCBlocks.CAST_IRON_AUTOCANNON_BARREL.defaultBlockState(), 3);
        assertTrue(hud(g).contains("hud.blankmod.analysis.autocannon[]"), hud(g).toString());

        // The loose barrel is replaced with an assembled cannon built by FireControlTest.cannon at
        // the same spot, and its mount is kept to find the shell.
        var mount = FireControlTest.cannon(g, ahead);
        assertTrue(hud(g).containsAll(List.of("hud.blankmod.analysis.assembled[]", "hud.blankmod.analysis.max_propellant[2]")), hud(g).toString());
        // A redstone block east of the cannon's spot powers it, and one tick later the shell is
        // searched for within 20 blocks of the contraption's bounding box.
        g.level.setBlock(ahead.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        g.tick(1);
        HEShellProjectile shell = (HEShellProjectile) g.level.getEntities((net.minecraft.world.entity.Entity) null,
                mount.getContraption().getBoundingBox().inflate(20), e -> e instanceof HEShellProjectile).getFirst();
        TranslatableContents label = (TranslatableContents) shell.getCustomName().getContents();
        assertEquals("hud.blankmod.projectile_speed", label.getKey());
        // The label's argument is the shell's speed in blocks per second: blocks per tick times
        // 20, with one decimal, e.g. 0.75 a tick shows "15.0".
        assertEquals(String.format("%.1f", shell.getDeltaMovement().length() * 20), label.getArgs()[0]);
        // Taking the goggles off and ticking once clears the shell's name.
        g.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        g.tick(1);
        assertNull(shell.getCustomName());
    }
}
