/*
 * Keeps a list of bound observation devices (cameras and cannon sights) and a selected index in
 * the goggles item's custom data, and carries out each player action on that list. Each public
 * player action first finds the worn goggles. Most actions then fold in the goggles' separate
 * cannon-sight record and recheck which devices can be reached. Finally they change the list or
 * selection and send the new state to that player's client. The list is read through devices(),
 * which drops unreadable and duplicate entries and stops at 64. Changes go through write() or
 * setSelectedIndex(). Each entry caches an online flag, recomputed by resolving its dimension,
 * position and optional moving-structure id.
 */
package com.example.blankmod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StahlhelmDeviceManager {
    private static final String DEVICES_TAG = "BlankModObservationDevices";
    private static final String SELECTED_TAG = "BlankModSelectedObservationDevice";
    /**
     * Cap used three ways: devices() stops reading past it, add() refuses new entries once it is
     * reached, and write() never stores more.
     */
    private static final int MAX_DEVICES = 64;

    private StahlhelmDeviceManager() {
    }

    /**
     * Returns ItemStack.EMPTY unless the head slot holds the goggles, so callers can bail out with
     * a single isEmpty() check.
     */
    public static ItemStack wornHelmet(Player player) {
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        return helmet.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get()) ? helmet : ItemStack.EMPTY;
    }

    /**
     * Entries that are not compounds, or that load() turns into null, are skipped. A later entry
     * that is the same device as an earlier one is dropped. Reading stops after 64 kept entries.
     * The returned list cannot be modified, which is why callers copy it into an ArrayList before
     * editing.
     */
    public static List<ObservationDeviceReference> devices(ItemStack helmet) {
        if (!helmet.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) {
            return List.of();
        }
        // copyTag reads from a copy, so looking at the list never alters the stack.
        CompoundTag root = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        ListTag stored = root.getList(DEVICES_TAG, Tag.TAG_COMPOUND);
        List<ObservationDeviceReference> result = new ArrayList<>(stored.size());
        for (Tag value : stored) {
            if (!(value instanceof CompoundTag tag)) {
                continue;
            }
            ObservationDeviceReference reference = ObservationDeviceReference.load(tag);
            if (reference != null && result.stream().noneMatch(reference::sameDevice)) {
                result.add(reference);
            }
            if (result.size() >= MAX_DEVICES) {
                break;
            }
        }
        return List.copyOf(result);
    }

    /**
     * A missing key reads as 0, and the stored value is clamped to the current list. For example,
     * a stored 5 with three devices gives 2, and an empty list always gives 0.
     */
    public static int selectedIndex(ItemStack helmet) {
        int count = devices(helmet).size();
        if (count == 0) {
            return 0;
        }
        int stored = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getInt(SELECTED_TAG);
        return Math.clamp(stored, 0, count - 1);
    }

    public static boolean contains(ItemStack helmet, ObservationDeviceReference.DeviceType type, UUID deviceId) {
        return devices(helmet).stream().anyMatch(device -> device.type() == type && device.deviceId().equals(deviceId));
    }

    /**
     * The camera is stored with its parent level's dimension id as a string. The result is false
     * if it is already bound or the list is full.
     */
    public static boolean bindCamera(ItemStack helmet, ObservationCameraBlockEntity camera, ServerLevel parentLevel) {
        return add(helmet, ObservationDeviceReference.camera(camera, parentLevel.dimension().location().toString()));
    }

    public static boolean unbindCamera(ItemStack helmet, UUID moduleId) {
        return remove(helmet, ObservationDeviceReference.DeviceType.CAMERA, moduleId);
    }

    public static boolean bindCannonSight(ItemStack helmet, ArtilleryExpertGogglesItem.CannonReference cannon) {
        return add(helmet, ObservationDeviceReference.cannonSight(cannon));
    }

    /**
     * Copies the cannon sight held in the goggles' own record into the list. add() rejects it when
     * it is already present, so running this on every action adds no duplicates.
     */
    public static void importLegacyCannonSight(ItemStack helmet) {
        ArtilleryExpertGogglesItem.CannonReference legacy = ArtilleryExpertGogglesItem.cannonSightReference(helmet);
        if (legacy != null) {
            bindCannonSight(helmet, legacy);
        }
    }

    /**
     * floorMod wraps in both directions. For example, index 0 with delta -1 over three devices
     * gives 2, and index 2 with delta +1 gives 0.
     */
    public static void selectRelative(ServerPlayer player, int delta) {
        ItemStack helmet = wornHelmet(player);
        if (helmet.isEmpty()) {
            return;
        }
        importLegacyCannonSight(helmet);
        List<ObservationDeviceReference> devices = refreshStatuses(player, helmet);
        if (devices.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.blankmod.device.none"), true);
            // Syncs even when empty, so the client's selection popup reflects the empty list.
            sync(player, helmet, false, true);
            return;
        }
        int selected = Math.floorMod(selectedIndex(helmet) + delta, devices.size());
        setSelectedIndex(helmet, selected);
        sync(player, helmet, false, true);
    }

    /**
     * When keepManagerOpen is true, the manager screen stays open. When false, the selection popup
     * is shown instead. An out-of-range index is clamped rather than rejected.
     */
    public static void select(ServerPlayer player, int index, boolean keepManagerOpen) {
        ItemStack helmet = wornHelmet(player);
        if (helmet.isEmpty()) {
            return;
        }
        importLegacyCannonSight(helmet);
        List<ObservationDeviceReference> devices = refreshStatuses(player, helmet);
        if (!devices.isEmpty()) {
            setSelectedIndex(helmet, Math.clamp(index, 0, devices.size() - 1));
        }
        sync(player, helmet, keepManagerOpen, !keepManagerOpen);
    }

    /**
     * The index is the entry's position in devices(), matching DeviceView.index sent to the
     * client. An invalid index returns without any sync.
     */
    public static void remove(ServerPlayer player, int index) {
        ItemStack helmet = wornHelmet(player);
        if (helmet.isEmpty()) {
            return;
        }
        List<ObservationDeviceReference> entries = new ArrayList<>(devices(helmet));
        if (index < 0 || index >= entries.size()) {
            return;
        }
        ObservationDeviceReference removed = entries.remove(index);
        // Cannon sights are also passed to removeCannonSightReference, because
        // importLegacyCannonSight reads that separate record at the start of most actions.
        if (removed.type() == ObservationDeviceReference.DeviceType.CANNON_SIGHT) {
            ArtilleryExpertGogglesItem.removeCannonSightReference(helmet, removed.deviceId());
        }
        int current = selectedIndex(helmet);
        // Removing an entry before the selection shifts the selection down by one. For example,
        // current 3 with index 1 removed gives 2. Removing the selected last entry of four gives
        // min(3, 2) = 2.
        int selected = entries.isEmpty() ? 0 : Math.min(index < current ? current - 1 : current, entries.size() - 1);
        write(helmet, entries, selected);
        sync(player, helmet, true, false);
    }

    public static void openManager(ServerPlayer player) {
        ItemStack helmet = wornHelmet(player);
        if (helmet.isEmpty()) {
            return;
        }
        importLegacyCannonSight(helmet);
        refreshStatuses(player, helmet);
        sync(player, helmet, true, false);
    }

    /**
     * A null explicitIndex opens the stored selection. Otherwise the index is clamped and saved as
     * the new selection before opening.
     */
    public static void openSelected(ServerPlayer player, Integer explicitIndex) {
        ItemStack helmet = wornHelmet(player);
        if (helmet.isEmpty()) {
            return;
        }
        importLegacyCannonSight(helmet);
        List<ObservationDeviceReference> entries = refreshStatuses(player, helmet);
        if (entries.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.blankmod.device.none"), true);
            return;
        }
        int selected = explicitIndex == null ? selectedIndex(helmet) : Math.clamp(explicitIndex, 0, entries.size() - 1);
        setSelectedIndex(helmet, selected);
        ObservationDeviceReference reference = entries.get(selected);
        // Uses the status just computed by refreshStatuses, so an unreachable device is reported
        // as lost and not opened.
        if (!reference.lastKnownOnline()) {
            player.displayClientMessage(Component.translatable("message.blankmod.device.signal_lost"), true);
            sync(player, helmet, false, true);
            return;
        }
        if (reference.type() == ObservationDeviceReference.DeviceType.CAMERA) {
            ObservationCameraBlockEntity camera = resolveCamera(player.getServer(), reference);
            // A failed lookup stores the entry as offline, so the next sync shows it as lost.
            if (camera == null) {
                markOffline(helmet, selected);
                player.displayClientMessage(Component.translatable("message.blankmod.device.signal_lost"), true);
                sync(player, helmet, false, true);
                return;
            }
            ObservationCameraManager.start(player, camera);
        } else {
            // Any active camera view is stopped before the client is told to open the cannon
            // sight.
            ObservationCameraManager.stop(player);
            PacketDistributor.sendToPlayer(player, StahlhelmDeviceNetworking.OpenCannonSightPayload.from(reference.cannonReference()));
        }
    }

    /**
     * Recomputes every entry's online flag in list order. The helmet is rewritten only when some
     * flag changed, keeping the current selection.
     */
    public static List<ObservationDeviceReference> refreshStatuses(ServerPlayer player, ItemStack helmet) {
        List<ObservationDeviceReference> current = devices(helmet);
        List<ObservationDeviceReference> refreshed = current.stream()
                .map(reference -> reference.withOnline(isOnline(player.getServer(), reference)))
                .toList();
        if (!refreshed.equals(current)) {
            write(helmet, refreshed, selectedIndex(helmet));
        }
        return refreshed;
    }

    /**
     * Cameras are checked through resolveCamera. A cannon sight needs its dimension to exist, and
     * then a cannon reference either at its world position or inside its moving structure's local
     * level.
     */
    private static boolean isOnline(MinecraftServer server, ObservationDeviceReference reference) {
        if (reference.type() == ObservationDeviceReference.DeviceType.CAMERA) {
            return resolveCamera(server, reference) != null;
        }
        ServerLevel parent = level(server, reference.dimension());
        if (parent == null) {
            return false;
        }
        if (reference.structureId().isEmpty()) {
            BlockPos pos = BlockPos.of(reference.position());
            // Checking hasChunkAt first makes a cannon in an unloaded chunk count as offline.
            return parent.hasChunkAt(pos) && ArtilleryExpertGogglesItem.cannonReference(parent, pos) != null;
        }
        // Cannons on a moving structure are looked up in that structure's local level.
        try {
            CannonProjectileVelocityCompat.SableSpace space =
                    CannonProjectileVelocityCompat.sableSpaceById(parent, UUID.fromString(reference.structureId()));
            Level localLevel = space == null ? null : space.localLevel();
            return localLevel != null
                    && ArtilleryExpertGogglesItem.cannonReference(localLevel, BlockPos.of(reference.position())) != null;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Returns a camera only when the block entity at the stored position is an observation camera
     * whose moduleId equals the stored deviceId. A different camera placed at the same spot does
     * not match.
     */
    private static ObservationCameraBlockEntity resolveCamera(MinecraftServer server, ObservationDeviceReference reference) {
        ServerLevel parent = level(server, reference.dimension());
        if (parent == null) {
            return null;
        }
        BlockPos localPos = BlockPos.of(reference.position());
        BlockEntity blockEntity;
        if (reference.structureId().isEmpty()) {
            if (!parent.hasChunkAt(localPos)) {
                return null;
            }
            blockEntity = parent.getBlockEntity(localPos);
        } else {
            // Positions of structure-bound cameras are local to the structure, so they are looked
            // up through its space rather than the parent level.
            try {
                CannonProjectileVelocityCompat.SableSpace space =
                        CannonProjectileVelocityCompat.sableSpaceById(parent, UUID.fromString(reference.structureId()));
                blockEntity = space == null ? null : space.blockEntityAtLocal(localPos);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        return blockEntity instanceof ObservationCameraBlockEntity camera
                && camera.moduleId().equals(reference.deviceId())
                ? camera
                : null;
    }

    /**
     * Returns null when the id does not parse or when the server has no such dimension.
     */
    private static ServerLevel level(MinecraftServer server, String dimension) {
        ResourceLocation id = ResourceLocation.tryParse(dimension);
        return id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    /**
     * Fails on a duplicate device or a full list. The first entry added becomes the selection, and
     * otherwise the current selection is kept.
     */
    private static boolean add(ItemStack helmet, ObservationDeviceReference reference) {
        List<ObservationDeviceReference> entries = new ArrayList<>(devices(helmet));
        if (entries.stream().anyMatch(reference::sameDevice) || entries.size() >= MAX_DEVICES) {
            return false;
        }
        entries.add(reference);
        write(helmet, entries, entries.size() == 1 ? 0 : selectedIndex(helmet));
        return true;
    }

    /**
     * Removes every entry matching both type and id. The result is false when nothing matched.
     */
    private static boolean remove(ItemStack helmet, ObservationDeviceReference.DeviceType type, UUID id) {
        List<ObservationDeviceReference> entries = new ArrayList<>(devices(helmet));
        int oldSize = entries.size();
        int current = selectedIndex(helmet);
        Predicate<ObservationDeviceReference> bound =
                reference -> reference.type() == type && reference.deviceId().equals(id);
        // Devices removed before the selected one move it down with them.
        int before = (int) entries.stream().limit(current).filter(bound).count();
        entries.removeIf(bound);
        if (entries.size() == oldSize) {
            return false;
        }
        int selected = entries.isEmpty() ? 0 : Math.min(current - before, entries.size() - 1);
        write(helmet, entries, selected);
        return true;
    }

    /**
     * Stores the index unclamped, so callers pass a value already within range.
     */
    private static void setSelectedIndex(ItemStack helmet, int selected) {
        CustomData.update(DataComponents.CUSTOM_DATA, helmet, tag -> tag.putInt(SELECTED_TAG, selected));
    }

    /**
     * Changes only that entry's flag and makes it the selection. An out-of-range index leaves the
     * helmet untouched.
     */
    private static void markOffline(ItemStack helmet, int index) {
        List<ObservationDeviceReference> entries = new ArrayList<>(devices(helmet));
        if (index >= 0 && index < entries.size()) {
            entries.set(index, entries.get(index).withOnline(false));
            write(helmet, entries, index);
        }
    }

    /**
     * Replaces the whole stored list, trimmed to 64, and clamps the selection to it. An empty list
     * stores 0.
     */
    private static void write(ItemStack helmet, List<ObservationDeviceReference> entries, int selected) {
        CustomData.update(DataComponents.CUSTOM_DATA, helmet, tag -> {
            ListTag list = new ListTag();
            entries.stream().limit(MAX_DEVICES).map(ObservationDeviceReference::save).forEach(list::add);
            tag.put(DEVICES_TAG, list);
            tag.putInt(SELECTED_TAG, entries.isEmpty() ? 0 : Math.clamp(selected, 0, entries.size() - 1));
        });
    }

    /**
     * Cameras and sights are numbered separately from 1 in list order. For example, [camera,
     * sight, camera] gives the numbers 1, 1, 2. The type is sent as its enum ordinal.
     */
    private static void sync(ServerPlayer player, ItemStack helmet, boolean openManager, boolean selectionPopup) {
        List<ObservationDeviceReference> entries = devices(helmet);
        int cameraNumber = 0;
        int sightNumber = 0;
        List<StahlhelmDeviceNetworking.DeviceView> views = new ArrayList<>(entries.size());
        for (int index = 0; index < entries.size(); index++) {
            ObservationDeviceReference reference = entries.get(index);
            int ordinal = reference.type() == ObservationDeviceReference.DeviceType.CAMERA
                    ? ++cameraNumber
                    : ++sightNumber;
            views.add(new StahlhelmDeviceNetworking.DeviceView(
                    index,
                    reference.type().ordinal(),
                    ordinal,
                    reference.displayName(),
                    reference.lastKnownOnline(),
                    reference.dimension(),
                    reference.position(),
                    reference.structureId()));
        }
        PacketDistributor.sendToPlayer(player, new StahlhelmDeviceNetworking.StatePayload(
                openManager,
                selectionPopup,
                selectedIndex(helmet),
                views));
    }
}
