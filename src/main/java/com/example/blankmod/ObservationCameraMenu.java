/*
 * Backs the camera module's settings screen on server and client. The server copy wraps the block
 * entity. The client copy is built from the open buffer, has no entity, and learns the mode,
 * deadzone and sensitivity through three synced data slots. Settings change through
 * clickMenuButton ids and the eight frequency ghost slots change through clicked; both write
 * straight to the entity, while the player inventory slots work as usual.
 */
package com.example.blankmod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Module settings: output mode, deadzone, sensitivity and the Create link frequency pair of each direction. */
public final class ObservationCameraMenu extends AbstractContainerMenu {
    /**
     * Left x of each output's pair of frequency slots: slot i sits at FREQUENCY_X[i / 2] + 18 * (i
     * % 2), so slot 5 lands at 145 + 18 = 163, y 103.
     */
    public static final int[] FREQUENCY_X = {59, 145, 231, 317};
    private static final int FREQUENCY_SLOTS = 8;

    private final ObservationCameraBlockEntity camera;
    private final Container frequencies = new SimpleContainer(FREQUENCY_SLOTS);
    private final DataSlot outputMode;
    private final DataSlot deadzoneCenti;
    private final DataSlot sensitivityCenti;

    public ObservationCameraMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Client-side constructor: with no entity the frequency slots start empty and fill through
        // slot sync. The block position written by the block's openMenu is read only to consume
        // it.
        this(containerId, inventory, (ObservationCameraBlockEntity) null);
        buffer.readBlockPos();
    }

    public ObservationCameraMenu(int containerId, Inventory inventory, ObservationCameraBlockEntity camera) {
        super(ModMenus.OBSERVATION_CAMERA.get(), containerId);
        this.camera = camera;
        for (int i = 0; i < FREQUENCY_SLOTS; i++) {
            if (camera != null) {
                frequencies.setItem(i, camera.wirelessFrequencyItem(output(i), i % 2).copy());
            }
            addSlot(new Slot(frequencies, i, FREQUENCY_X[i / 2] + 18 * (i % 2), 103) {
                // Shown and clickable only in INFINITE mode, judged from the synced data slot;
                // placing and taking are refused so that every edit goes through clicked.
                @Override public boolean isActive() { return outputMode() == ObservationCameraOutputMode.INFINITE.ordinal(); }
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public boolean mayPickup(Player player) { return false; }
            });
        }
        // The player inventory follows as menu slots 8 to 43. The main rows use inventory indices
        // 9 to 35 (row 1, column 2 is index 20, at x 160, y 199), then the hotbar uses indices 0
        // to 8.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, 124 + 18 * column, 181 + 18 * row));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 124 + 18 * column, 239));
        }
        // On the server each data slot reads and writes the camera itself, so broadcastChanges
        // sends live values; on the client a standalone slot only stores what sync delivers.
        outputMode = addDataSlot(camera == null ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return camera.outputModeId(); }
            @Override public void set(int value) { camera.setOutputMode(value); }
        });
        deadzoneCenti = addDataSlot(camera == null ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return camera.deadzoneCenti(); }
            @Override public void set(int value) { camera.setDeadzoneCenti(value); }
        });
        sensitivityCenti = addDataSlot(camera == null ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return camera.sensitivityCenti(); }
            @Override public void set(int value) { camera.setSensitivityCenti(value); }
        });
    }

    public int outputMode() { return outputMode.get(); }
    public int deadzoneCenti() { return deadzoneCenti.get(); }
    public int sensitivityCenti() { return sensitivityCenti.get(); }

    private static ObservationCameraBlockEntity.Output output(int slot) {
        // Slots 0 and 1 map to the first Output value, 2 and 3 to the second, and so on; slot % 2
        // picks the member of the pair.
        return ObservationCameraBlockEntity.Output.values()[slot / 2];
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        if (camera == null) return false;
        // The first matching range wins. Ids from 10 are mode ordinals, from 100 deadzone centi
        // and from 4000 sensitivity centi, so 125 sets a deadzone of 25; broadcastChanges then
        // syncs the new value at once.
        if (buttonId >= 10 && buttonId < 10 + ObservationCameraOutputMode.values().length) {
            camera.setOutputMode(buttonId - 10);
        } else if (buttonId >= 100 && buttonId <= 100 + ObservationCameraBlockEntity.MAX_DEADZONE_CENTI) {
            camera.setDeadzoneCenti(buttonId - 100);
        } else if (buttonId >= 4000 && buttonId <= 4000 + ObservationCameraBlockEntity.MAX_SENSITIVITY_CENTI) {
            camera.setSensitivityCenti(buttonId - 4000);
        } else {
            return false;
        }
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ids outside the eight ghost slots, including negative outside-click ids, get the normal
        // handling.
        if (slotId < 0 || slotId >= FREQUENCY_SLOTS) {
            super.clicked(slotId, button, clickType, player);
            return;
        }
        // Ghost slot: holds a count-1 copy of the carried item, or clears.
        if (clickType != ClickType.PICKUP || !slots.get(slotId).isActive()) return;
        // The cursor stack is only copied, never consumed: carrying 16 items stores a count-1 copy
        // and leaves 16 held, and an empty cursor clears the slot.
        ItemStack carried = getCarried();
        ItemStack copy = carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1);
        frequencies.setItem(slotId, copy);
        if (camera != null) {
            camera.setWirelessFrequencyItem(output(slotId), slotId % 2, copy);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy always stays valid. On the server the block centre goes through
        // projectToWorld, and the player must be within 8 blocks of the resulting point (64 is 8
        // squared).
        if (camera == null) return true;
        if (camera.isRemoved() || camera.getLevel() == null) return false;
        Vec3 world = CannonProjectileVelocityCompat.projectToWorld(camera.getLevel(),
                Vec3.atCenterOf(camera.getBlockPos()));
        return player.distanceToSqr(world) <= 64.0D;
    }
}
