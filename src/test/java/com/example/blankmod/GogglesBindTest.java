/*
 * Checks that the expert goggles bind an assembled cannon when used on its mount, and unbind it
 * when used on the cannon again. The test builds a mount with a chamber and two barrels, assembles
 * it, and gathers every chat message through the player's static client sink. After each use it
 * checks the message, the binding stored in the stack's custom data and the tooltip.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.index.CBCBlocks;

class GogglesBindTest {
    @Test
    void usedOnAMountedCannonTheyBindItThenUnbindIt() {
        Game g = new Game();
        BlockPos mountPos = new BlockPos(3, 64, 3);
        g.level.setBlockAndUpdate(mountPos, CBCBlocks.CANNON_MOUNT.defaultBlockState());
        // A chamber and then two barrels, all facing south, are placed in a line going south two
        // blocks above the mount; assemble must succeed, or there is no cannon to bind.
        for (int i = 0; i < 3; i++) g.level.setBlockAndUpdate(mountPos.above(2).south(i), (i == 0 ? CBCBlocks.CAST_IRON_CANNON_CHAMBER : CBCBlocks.CAST_IRON_CANNON_BARREL)
                .defaultBlockState().setValue(BlockStateProperties.FACING, Direction.SOUTH));
        assertTrue(((CannonMountBlockEntity) g.level.getBlockEntity(mountPos)).assemble());
        List<String> messages = new ArrayList<>();
        // The sink is static, so from here on every chat message to any server player lands in the
        // list.
        ServerPlayer.client = new ServerPlayer.ClientSink() {
            public void message(ServerPlayer p, Component m, boolean overlay) { messages.add(m.getString()); }
        };
        ItemStack goggles = new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        g.player.setItemInHand(InteractionHand.MAIN_HAND, goggles);

        // Used three blocks east of the mount, away from the cannon, the goggles pass and send no
        // message, so the list still holds only the bind message at the next check.
        assertEquals(InteractionResult.PASS, goggles.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos.east(3), Direction.UP))));
        goggles.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos, Direction.UP)));
        assertEquals(List.of("Cannon bound to the goggles"), messages);
        // Bindings are a list of compound tags (tag type 10) under BlankModCannonBindings; the
        // first entry holds the mount's packed position and its dimension id.
        CompoundTag binding = goggles.get(DataComponents.CUSTOM_DATA).copyTag().getList("BlankModCannonBindings", 10).getCompound(0);
        assertEquals(mountPos.asLong(), binding.getLong("Position"));
        assertEquals("minecraft:overworld", binding.getString("Dimension"));
        // The tooltip shows the dimension's path and the mount's coordinates.
        assertTrue(tooltip(g, goggles).contains("overworld [3, 64, 3]"));

        // Using the goggles on the block just above the mount unbinds the cannon, rather than
        // binding it a second time, and leaves the list empty.
        goggles.useOn(new UseOnContext(g.player, InteractionHand.MAIN_HAND, Game.hit(mountPos.above(), Direction.UP)));
        assertEquals("Cannon unbound from the goggles", messages.getLast());
        assertTrue(goggles.get(DataComponents.CUSTOM_DATA).copyTag().getList("BlankModCannonBindings", 10).isEmpty());
        assertTrue(tooltip(g, goggles).contains("No cannon bound"));
    }

    /**
     * Builds the stack's tooltip for the client's level and player with the normal flag, as plain
     * strings.
     */
    static List<String> tooltip(Game g, ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(g.client.level), g.client.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}
