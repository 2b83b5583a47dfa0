// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    // Stand-in link: the server menu being opened; a menu of the same type and id built meanwhile is its client counterpart
    public static AbstractContainerMenu opening;
    // Stand-in link between a server menu and its client menu (the game syncs them by packets)
    public AbstractContainerMenu counterpart;
    public final NonNullList<ItemStack> lastSlots = NonNullList.create();
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private final MenuType<?> menuType;
    public final int containerId;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
        if (opening != null && opening != this && menuType != null && opening.menuType == menuType && opening.containerId == containerId) {
            opening.counterpart = this;
            this.counterpart = opening;
        }
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block targetBlock) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(targetBlock) && player.canInteractWithBlock(pos, 4.0), true);
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot intValue) { dataSlots.add(intValue); return intValue; }

    public Slot getSlot(int slotId) { return slots.get(slotId); }

    /**
     * The game also sends the carried stack to the client during this step; this stub syncs only
     * slots and data slots, not the carried stack.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), stack)) {
                lastSlots.set(i, stack.copy());
                if (counterpart != null) counterpart.setItem(i, stateId, stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot slot = dataSlots.get(i);
            if (slot.checkAndClearUpdateFlag() && counterpart != null) counterpart.setData(i, (short) slot.get());
        }
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            lastSlots.set(i, slots.get(i).getItem().copy());
            if (counterpart != null) counterpart.setItem(i, stateId, slots.get(i).getItem().copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot slot = dataSlots.get(i);
            slot.checkAndClearUpdateFlag();
            if (counterpart != null) counterpart.setData(i, (short) slot.get());
        }
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Only the five click types of this stub's ClickType are handled; the game's menu also handles
     * drag-splitting and double-click collecting, and lets items such as bundles override a click.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (clickType == ClickType.QUICK_MOVE) {
                if (!slot.mayPickup(player)) return;
                for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); )
                    moved = quickMoveStack(player, slotId);
                return;
            }
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    carried = slot.safeTake(count, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    else if (carried.getCount() <= slot.getMaxStackSize(carried)) { ItemStack old = inSlot; slot.setByPlayer(carried); carried = old; }
                }
            }
            slot.setChanged();
        } else if (clickType == ClickType.SWAP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack hotbar = inventory.getItem(button), inSlot = slot.getItem();
            if (!slot.mayPickup(player) || !hotbar.isEmpty() && !slot.mayPlace(hotbar)) return;
            inventory.setItem(button, inSlot);
            slot.setByPlayer(hotbar);
        } else if (clickType == ClickType.CLONE && player.hasInfiniteMaterials() && carried.isEmpty() && slotId >= 0) {
            ItemStack inSlot = slots.get(slotId).getItem();
            if (!inSlot.isEmpty()) carried = inSlot.copyWithCount(inSlot.getMaxStackSize());
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            player.drop(slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player), true);
        }
    }

    public void removed(Player player) {
        // The game also drops the carried stack, rather than returning it to the inventory, when
        // the server player has disconnected; this stub checks only that the player is alive.
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); this.stateId = stateId; }

    public void setData(int id, int data) { dataSlots.get(id).set(data); }

    public void setCarried(ItemStack stack) { carried = stack; }
    public ItemStack getCarried() { return carried; }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex); i += reverseDirection ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) continue;
                int max = slot.getMaxStackSize(target), total = target.getCount() + stack.getCount();
                if (total <= max) { stack.setCount(0); target.setCount(total); slot.setChanged(); moved = true; }
                else if (target.getCount() < max) { stack.shrink(max - target.getCount()); target.setCount(max); slot.setChanged(); moved = true; }
            }
        }
        for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex); i += reverseDirection ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int max = slot.getMaxStackSize(stack);
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
