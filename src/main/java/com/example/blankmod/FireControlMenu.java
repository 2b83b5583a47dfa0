/*
 * Container menu for the fire-control computer. It has no item slots and carries the computer's
 * read-outs from server to client. On the server it is built around the live block entity and
 * publishes each VALUES getter through two data slots. On the client it is built from the open
 * buffer, has no block entity, and rebuilds each value from the synced halves array. value(index)
 * returns the same integer on both sides. applyAction passes requested changes to the computer
 * only when a live block entity is present.
 */
package com.example.blankmod;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public final class FireControlMenu extends AbstractContainerMenu {
    /**
     * Action ids handled in applyAction. For every action except the manual target, targetX
     * carries the mode, frequency step, frequency, marker direction or azimuth tolerance.
     */
    public static final int ACTION_MANUAL_TARGET = 0, ACTION_MODE = 1, ACTION_FREQUENCY_STEP = 2,
            ACTION_FREQUENCY = 3, ACTION_MARKER = 4, ACTION_TOLERANCES = 5;

    /**
     * Indexes into VALUES for value(index). VALUES holds 35 getters, so IN_POSITION = 34 is the
     * last one.
     */
    public static final int CONNECTED = 0, CANNON_NUMBER = 1, CANNON_X = 2, CANNON_Y = 3, CANNON_Z = 4,
            AMMO_ITEM = 5, MUZZLE_SPEED = 6, PROPELLANT = 7, TARGET_MODE = 8, FREQUENCY = 9, SELECTED_MARKER = 10,
            MARKER_COUNT = 11, TARGET_X = 12, TARGET_Y = 13, TARGET_Z = 14, MARKER_CREATOR_A = 15,
            MARKER_CREATOR_B = 16, MARKER_CREATOR_C = 17, MARKER_CREATOR_D = 18, MANUAL_X = 19, MANUAL_Y = 20,
            MANUAL_Z = 21, REASON = 22, YAW = 23, PITCH = 24, HIGH_PITCH = 25, FLIGHT = 26, DISTANCE = 27,
            HEIGHT = 28, ERROR = 29, CANNON_AZIMUTH = 30, CANNON_ELEVATION = 31, AZIMUTH_TOLERANCE = 32,
            ELEVATION_TOLERANCE = 33, IN_POSITION = 34;

    /**
     * The order of these getters must match the index constants above, since value(index) and the
     * data slots find entries by position.
     */
    private static final List<ToIntFunction<FireControlComputerBlockEntity>> VALUES = List.of(
            FireControlComputerBlockEntity::connected, FireControlComputerBlockEntity::cannonNumber,
            FireControlComputerBlockEntity::cannonX, FireControlComputerBlockEntity::cannonY,
            FireControlComputerBlockEntity::cannonZ, FireControlComputerBlockEntity::ammoItemId,
            FireControlComputerBlockEntity::muzzleSpeedCenti, FireControlComputerBlockEntity::propellantCount,
            FireControlComputerBlockEntity::targetMode, FireControlComputerBlockEntity::frequencyId,
            FireControlComputerBlockEntity::selectedMarker, FireControlComputerBlockEntity::markerCount,
            FireControlComputerBlockEntity::activeTargetX, FireControlComputerBlockEntity::activeTargetY,
            FireControlComputerBlockEntity::activeTargetZ, FireControlComputerBlockEntity::markerCreatorA,
            FireControlComputerBlockEntity::markerCreatorB, FireControlComputerBlockEntity::markerCreatorC,
            FireControlComputerBlockEntity::markerCreatorD, FireControlComputerBlockEntity::manualX,
            FireControlComputerBlockEntity::manualY, FireControlComputerBlockEntity::manualZ,
            FireControlComputerBlockEntity::reason, FireControlComputerBlockEntity::yawCenti,
            FireControlComputerBlockEntity::pitchCenti, FireControlComputerBlockEntity::highPitchCenti,
            FireControlComputerBlockEntity::flightCenti, FireControlComputerBlockEntity::distanceCenti,
            FireControlComputerBlockEntity::heightCenti, FireControlComputerBlockEntity::errorCenti,
            FireControlComputerBlockEntity::cannonAzimuthCenti, FireControlComputerBlockEntity::cannonElevationCenti,
            FireControlComputerBlockEntity::azimuthToleranceCenti, FireControlComputerBlockEntity::elevationToleranceCenti,
            FireControlComputerBlockEntity::inPosition);

    private final BlockPos computerPos;
    private final FireControlComputerBlockEntity computer;
    private final ContainerLevelAccess access;
    /**
     * Holds two entries per value, 70 in all. Only client menus read it, through the shared data
     * slots.
     */
    private final int[] halves = new int[VALUES.size() * 2];

    public FireControlMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Client constructor: it reads the position written by the block's openMenu lambda and has
        // no block entity.
        this(id, inventory, buffer.readBlockPos(), null);
    }

    public FireControlMenu(int id, Inventory inventory, FireControlComputerBlockEntity computer) {
        this(id, inventory, computer.getBlockPos(), computer);
    }

    private FireControlMenu(int id, Inventory inventory, BlockPos pos, FireControlComputerBlockEntity computer) {
        super(ModMenus.FIRE_CONTROL_COMPUTER.get(), id);
        this.computerPos = pos.immutable();
        this.computer = computer;
        // Client menus get ContainerLevelAccess.NULL, so stillValid there does not look up the
        // block.
        this.access = computer == null ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(inventory.player.level(), pos);
        // Data slots travel as shorts, so each value goes as a low and a high half.
        for (int slot = 0; slot < halves.length; slot++) {
            final int half = slot;
            // Server slots read the live value at each sync and ignore set. Client slots store the
            // incoming 16-bit parts into halves.
            addDataSlot(computer == null ? DataSlot.shared(halves, half) : new DataSlot() {
                @Override
                public int get() {
                    int value = VALUES.get(half / 2).applyAsInt(computer);
                    // Worked example: -5 is 0xFFFFFFFB, which is sent as a low half of 0xFFFB and
                    // a high half of 0xFFFF.
                    return half % 2 == 0 ? value & 0xFFFF : value >>> 16;
                }

                @Override
                public void set(int value) {
                }
            });
        }
    }

    public BlockPos computerPos() {
        return computerPos;
    }

    public int value(int index) {
        // The low half is masked so a sign-extended short cannot overwrite the high bits.
        // Rebuilding 0xFFFF << 16 | 0xFFFB gives -5 again.
        return computer != null ? VALUES.get(index).applyAsInt(computer)
                : halves[index * 2 + 1] << 16 | halves[index * 2] & 0xFFFF;
    }

    public void applyAction(int action, int targetX, int targetY, int targetZ) {
        // Client menus, and menus whose computer has been removed, ignore every action.
        if (computer == null || computer.isRemoved()) {
            return;
        }
        switch (action) {
            case ACTION_MANUAL_TARGET -> computer.setManualTarget(targetX, targetY, targetZ);
            case ACTION_MODE -> computer.setTargetMode(targetX);
            // The frequency step is clamped to ±100, and marker selection passes only the sign of
            // targetX.
            case ACTION_FREQUENCY_STEP -> computer.adjustFrequency(Math.clamp(targetX, -100, 100));
            case ACTION_FREQUENCY -> computer.setFrequency(targetX);
            case ACTION_MARKER -> computer.selectMarker(Integer.signum(targetX));
            case ACTION_TOLERANCES -> computer.setTolerances(targetX, targetY);
            default -> {
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks that the block at the access position is still the fire-control computer and that
        // the player is close enough.
        return stillValid(access, player, ModBlocks.FIRE_CONTROL_COMPUTER.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }
}
