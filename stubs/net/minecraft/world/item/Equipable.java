// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = player.getEquipmentSlotForItem(held);
        ItemStack worn = player.getItemBySlot(slot);
        // The game also refuses to swap out a worn item that has curse of binding (outside
        // creative) and records a use statistic, and this stub does neither.
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        ItemStack wornCopy = worn.isEmpty() ? held : worn.copyAndClear();
        ItemStack heldCopy = player.isCreative() ? held.copy() : held.copyAndClear();
        player.setItemSlot(slot, heldCopy);
        return InteractionResultHolder.sidedSuccess(wornCopy, level.isClientSide());
    }

    static Equipable get(ItemStack stack) {
        return stack.getItem() instanceof Equipable equipable ? equipable : null;
    }
}
