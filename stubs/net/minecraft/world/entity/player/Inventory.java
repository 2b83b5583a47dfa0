// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Nameable {
    private static final int SELECTION_SIZE = 9;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }
    public static boolean isHotbarSlot(int index) { return index >= 0 && index < SELECTION_SIZE; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merging tries the selected slot and then the 36 main slots; the game's Inventory also
        // tries the offhand slot, right after the selected one.
        if (slot == -1 && stack.isStackable()) {
            for (int i = -1; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack target = i == -1 ? getSelected() : items.get(i);
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(target, stack)) continue;
                int move = Math.min(stack.getCount(), Math.min(getMaxStackSize(target), target.getMaxStackSize()) - target.getCount());
                if (move > 0) { target.grow(move); stack.shrink(move); }
            }
        }
        while (!stack.isEmpty()) {
            int free = slot >= 0 ? slot : getFreeSlot();
            if (free < 0 || !items.get(free).isEmpty()) return player.hasInfiniteMaterials() && clear(stack);
            items.set(free, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            slot = -1;
        }
        return true;
    }

    private static boolean clear(ItemStack stack) { stack.setCount(0); return true; }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    public void tick() {
        for (List<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) if (!list.get(i).isEmpty()) list.get(i).inventoryTick(player.level(), player, i, selected == i);
    }

    private NonNullList<ItemStack> compartment(int[] index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index[0] < list.size()) return list;
            index[0] -= list.size();
        }
        return null;
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }
    @Override public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartment(index);
        return list == null ? ItemStack.EMPTY : list.get(index[0]);
    }
    @Override public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartment(index);
        return list == null ? ItemStack.EMPTY : ContainerHelper.removeItem(list, index[0], amount);
    }
    @Override public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartment(index);
        if (list != null) list.set(index[0], stack);
    }
    /**
     * This does nothing here, while the game's Inventory counts changes at this point.
     */
    @Override public void setChanged() { }
    @Override public void clearContent() { for (List<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.EMPTY); }
    @Override public Component getName() { return Component.translatable("container.inventory"); }

    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            int slot = i < 36 ? i : i < 40 ? 100 + i - 36 : 150;
            CompoundTag tag = new CompoundTag();
            tag.putByte("Slot", (byte) slot);
            list.add(stack.save(player.registryAccess(), tag));
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY);
            if (slot < 36) items.set(slot, stack);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }
}
