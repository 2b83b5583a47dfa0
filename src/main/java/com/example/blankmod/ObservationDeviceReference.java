/*
 * Immutable, serialisable pointer to a remote observation device, either a camera block or a
 * cannon sight, with its dimension, packed block position, structure id, optional label and last
 * known online state. The factory methods build it from a camera block entity or a cannon
 * reference, and cannonReference converts back. save and load round-trip it through NBT, and load
 * returns null for records it cannot identify.
 */
package com.example.blankmod;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record ObservationDeviceReference(
    DeviceType type,
    UUID deviceId,
    String dimension,
    long position,
    String structureId,
    String displayName,
    boolean lastKnownOnline
) {
    /**
     * Display names longer than this are cut by the constructor, so a 60-character name keeps only
     * its first 48 characters.
     */
    private static final int MAX_NAME_LENGTH = 48;

    public enum DeviceType {
        CAMERA,
        CANNON_SIGHT;

        /**
         * Upper-cases with Locale.ROOT, so "camera" parses as CAMERA whatever the default locale
         * is; an unknown name returns null instead of throwing, and load uses that null to reject
         * the tag.
         */
        static DeviceType parse(String value) {
            try {
                return DeviceType.valueOf(value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
    }

    /**
     * Null text fields become empty strings, so save can write them without null checks; deviceId
     * is not normalised and must be non-null because sameDevice and save dereference it.
     */
    public ObservationDeviceReference {
        dimension = dimension == null ? "" : dimension;
        structureId = structureId == null ? "" : structureId;
        displayName = displayName == null ? "" : displayName.substring(0, Math.min(MAX_NAME_LENGTH, displayName.length()));
    }

    /**
     * The camera's module id becomes the device id, its block position is packed with asLong, and
     * a missing structure id is stored as an empty string; a new reference always starts without a
     * display name and marked online.
     */
    public static ObservationDeviceReference camera(ObservationCameraBlockEntity camera, String dimension) {
        return new ObservationDeviceReference(
            DeviceType.CAMERA,
            camera.moduleId(),
            dimension,
            camera.getBlockPos().asLong(),
            camera.structureId() == null ? "" : camera.structureId().toString(),
            "",
            true
        );
    }

    public static ObservationDeviceReference cannonSight(ArtilleryExpertGogglesItem.CannonReference reference) {
        return new ObservationDeviceReference(
            DeviceType.CANNON_SIGHT,
            reference.key(),
            reference.dimension(),
            reference.position(),
            reference.structureId(),
            "",
            true
        );
    }

    /**
     * Inverse of cannonSight; it does not check type, so calling it on a CAMERA reference still
     * yields a cannon reference built from the camera's fields.
     */
    public ArtilleryExpertGogglesItem.CannonReference cannonReference() {
        return new ArtilleryExpertGogglesItem.CannonReference(deviceId, dimension, position, structureId);
    }

    /**
     * Records are immutable, so changing the online flag means building a copy with every other
     * field unchanged.
     */
    public ObservationDeviceReference withOnline(boolean online) {
        return new ObservationDeviceReference(type, deviceId, dimension, position, structureId, displayName, online);
    }

    /**
     * Identity is type plus device id only, so two references that differ in position, name or
     * online state still match; a null argument returns false.
     */
    public boolean sameDevice(ObservationDeviceReference other) {
        return other != null && type == other.type && deviceId.equals(other.deviceId);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Type", type.name());
        tag.putUUID("DeviceId", deviceId);
        tag.putString("Dimension", dimension);
        tag.putLong("Position", position);
        tag.putString("StructureId", structureId);
        // The DisplayName key is omitted when the name is empty; load reads an absent string key
        // back as an empty string, so the round trip is unchanged.
        if (!displayName.isEmpty()) {
            tag.putString("DisplayName", displayName);
        }
        tag.putBoolean("Online", lastKnownOnline);
        return tag;
    }

    /**
     * Returns null when Type is missing or unknown or DeviceId is absent; the other fields fall
     * back to CompoundTag's defaults for absent keys.
     */
    public static ObservationDeviceReference load(CompoundTag tag) {
        DeviceType type = DeviceType.parse(tag.getString("Type"));
        if (type == null || !tag.hasUUID("DeviceId")) {
            return null;
        }
        return new ObservationDeviceReference(
            type,
            tag.getUUID("DeviceId"),
            tag.getString("Dimension"),
            tag.getLong("Position"),
            tag.getString("StructureId"),
            tag.getString("DisplayName"),
            tag.getBoolean("Online")
        );
    }
}
