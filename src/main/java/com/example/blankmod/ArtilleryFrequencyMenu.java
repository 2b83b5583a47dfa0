/*
 * Container menu that edits one frequency value for one of three targets: the goggles in a given
 * hand, a drone, or an IFF module. On the server the two data slots read and write the target
 * directly, and the menu framework syncs them to the client, whose slots are plain standalone
 * storage filled from the open data. Button clicks either set an exact frequency or step it by one
 * hundredth or one whole unit, always clamped to the goggles' range. The menu stays valid only
 * while its owner and target still qualify.
 */
package com.example.blankmod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

/** Menu for adjusting the frequency of the goggles, a drone or an IFF module. */
public final class ArtilleryFrequencyMenu extends AbstractContainerMenu {
    /**
     * Target kinds; any value other than DRONE or IFF falls to the goggles branches in the
     * switches below.
     */
    public static final int TARGET_HELMET = 0;
    public static final int TARGET_DRONE = 1;
    public static final int TARGET_IFF = 2;
    public static final int DOWN_CENTI_HZ = 0, UP_CENTI_HZ = 1, DOWN_HZ = 2, UP_HZ = 3;
    /**
     * Button ids from this base up to base + 25500 set an exact frequency, e.g. id 12345 sets
     * 2345. They cannot overlap the step buttons 0 to 3.
     */
    public static final int SET_FREQUENCY_BASE = 10000;

    private final Player owner;
    private final InteractionHand hand;
    private final int targetKind;
    private final BlockPos targetPos;
    private final FpvDroneEntity drone;
    private final IffModuleBlockEntity iffModule;
    private final DataSlot frequency;
    private final DataSlot configured;

    /**
     * Client-side constructor. Java evaluates the arguments left to right, so the buffer is read
     * as hand, kind, position, then frequency and configured flag, which is the order
     * writeOpenData writes them.
     */
    public ArtilleryFrequencyMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, readHand(buffer), buffer.readByte(), buffer.readBlockPos(), null, null, true);
        frequency.set(ArtilleryExpertGogglesItem.clampFrequencyId(buffer.readVarInt()));
        configured.set(buffer.readBoolean() ? 1 : 0);
    }

    /**
     * Server-side goggles menu; the frequency is read from and written to the stack in the given
     * hand.
     */
    public ArtilleryFrequencyMenu(int containerId, Inventory inventory, InteractionHand hand) {
        this(containerId, inventory, hand, TARGET_HELMET, BlockPos.ZERO, null, null, false);
    }

    public static ArtilleryFrequencyMenu forDrone(int containerId, Inventory inventory, InteractionHand hand,
            FpvDroneEntity drone) {
        return new ArtilleryFrequencyMenu(containerId, inventory, hand, TARGET_DRONE, BlockPos.ZERO, drone, null, false);
    }

    public static ArtilleryFrequencyMenu forIff(int containerId, Inventory inventory, IffModuleBlockEntity module) {
        return new ArtilleryFrequencyMenu(containerId, inventory, InteractionHand.MAIN_HAND, TARGET_IFF,
                module.getBlockPos(), null, module, false);
    }

    private ArtilleryFrequencyMenu(int containerId, Inventory inventory, InteractionHand hand, int targetKind,
            BlockPos targetPos, FpvDroneEntity drone, IffModuleBlockEntity iffModule, boolean clientMenu) {
        super(ModMenus.ARTILLERY_FREQUENCY.get(), containerId);
        this.owner = inventory.player;
        this.hand = hand;
        this.targetKind = targetKind;
        this.targetPos = targetPos;
        this.drone = drone;
        this.iffModule = iffModule;
        // On the server the slot delegates to the target, so a sync sends the live value and set()
        // writes it back. On the client it is plain storage.
        this.frequency = addDataSlot(clientMenu ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return readFrequency(); }
            @Override public void set(int value) { writeFrequency(value); }
        });
        // Reports 0 only for an IFF target that is missing or has no configured frequency; every
        // other target reads as configured.
        this.configured = addDataSlot(clientMenu ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return targetKind == TARGET_IFF
                    && (iffModule == null || !iffModule.hasConfiguredFrequency()) ? 0 : 1; }
            @Override public void set(int ignored) { }
        });
    }

    private static InteractionHand readHand(RegistryFriendlyByteBuf buffer) {
        return buffer.readByte() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public int frequencyId() {
        return frequency.get();
    }

    public int targetKind() {
        return targetKind;
    }

    public boolean hasConfiguredFrequency() {
        return configured.get() != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Clicks from another player, or while the target no longer qualifies, are rejected.
        if (player != owner || !targetValid()) return false;
        if (buttonId >= SET_FREQUENCY_BASE
                && buttonId <= SET_FREQUENCY_BASE + ArtilleryExpertGogglesItem.MAX_FREQUENCY_ID) {
            frequency.set(buttonId - SET_FREQUENCY_BASE);
            broadcastChanges();
            return true;
        }
        // Ids with no mapping give a delta of 0 and are rejected below.
        int delta = switch (buttonId) {
            case DOWN_CENTI_HZ -> -1;
            case UP_CENTI_HZ -> 1;
            case DOWN_HZ -> -100;
            case UP_HZ -> 100;
            default -> 0;
        };
        if (delta == 0) return false;
        // Steps are clamped, e.g. 50 with DOWN_HZ gives -50 and stays at 0, and 25480 with UP_HZ
        // stops at 25500.
        int next = ArtilleryExpertGogglesItem.clampFrequencyId(frequency.get() + delta);
        frequency.set(next);
        broadcastChanges();
        return true;
    }

    @Override public boolean stillValid(Player player) {
        return player == owner && targetValid();
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Goggles form: no target position (written as BlockPos.ZERO) and configured always true.
     */
    public static void writeOpenData(RegistryFriendlyByteBuf buffer, InteractionHand hand, int frequencyId) {
        writeOpenData(buffer, hand, TARGET_HELMET, null, frequencyId, true);
    }

    public static void writeOpenData(RegistryFriendlyByteBuf buffer, InteractionHand hand, int targetKind,
            BlockPos targetPos, int frequencyId, boolean configured) {
        buffer.writeByte(hand == InteractionHand.OFF_HAND ? 1 : 0);
        buffer.writeByte(targetKind);
        buffer.writeBlockPos(targetPos == null ? BlockPos.ZERO : targetPos);
        buffer.writeVarInt(ArtilleryExpertGogglesItem.clampFrequencyId(frequencyId));
        buffer.writeBoolean(configured);
    }

    /**
     * A missing drone or module reads as 0; goggles fall back through the goggles item's own
     * frequency lookup.
     */
    private int readFrequency() {
        return switch (targetKind) {
            case TARGET_DRONE -> drone == null ? 0 : drone.broadcastFrequencyCentiHz();
            case TARGET_IFF -> iffModule == null ? 0 : iffModule.frequencyCentiHz();
            default -> ArtilleryExpertGogglesItem.frequencyId(owner.getItemInHand(hand));
        };
    }

    /**
     * Clamps first, then writes to whichever target exists; a missing target or a non-goggle hand
     * item drops the write.
     */
    private void writeFrequency(int value) {
        value = ArtilleryExpertGogglesItem.clampFrequencyId(value);
        switch (targetKind) {
            case TARGET_DRONE -> { if (drone != null) drone.setBroadcastFrequencyCentiHz(value); }
            case TARGET_IFF -> { if (iffModule != null) iffModule.setFrequencyCentiHz(value); }
            default -> {
                if (owner.getItemInHand(hand).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get()))
                    ArtilleryExpertGogglesItem.setFrequencyId(owner.getItemInHand(hand), value);
            }
        }
    }

    /**
     * Drone targets must still exist and still be bound to the controller in the owner's hand. IFF
     * targets must exist and be within 8 blocks of the block centre, since the squared distance is
     * compared with 64. Goggles targets must still be in the same hand.
     */
    private boolean targetValid() {
        return switch (targetKind) {
            case TARGET_DRONE -> drone != null && !drone.isRemoved()
                    && FpvRemoteControllerItem.isBoundTo(owner.getItemInHand(hand), drone.getUUID());
            case TARGET_IFF -> iffModule != null && !iffModule.isRemoved()
                    && owner.distanceToSqr(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5) <= 64.0;
            default -> owner.getItemInHand(hand).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
        };
    }
}
