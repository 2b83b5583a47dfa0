/*
 * Describes a named rectangle of world X/Z blocks, inclusive at both ends, divided into a grid of
 * columns by rows. It turns world positions into labels such as "C4". create normalises the
 * corners, trims and truncates the name, and clamps the divisions. load also goes through create,
 * so saved data is normalised again. A null mapId marks the unconfigured state used by empty().
 */
package com.example.blankmod;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record MapGridDefinition(
        UUID mapId,
        String mapName,
        String dimension,
        int startX,
        int startZ,
        int endX,
        int endZ,
        int columns,
        int rows) {

    public static final int MAX_NAME_LENGTH = 64;
    public static final int MAX_GRID_DIVISIONS = 256;

    /**
     * The canonical constructor only replaces null strings. Bounds and divisions passed to it
     * directly are not normalised.
     */
    public MapGridDefinition {
        mapName = mapName == null ? "" : mapName;
        dimension = dimension == null ? "" : dimension;
    }

    public static MapGridDefinition empty() {
        return new MapGridDefinition(null, "", "", 0, 0, 0, 0, 1, 1);
    }

    public static MapGridDefinition create(
            UUID mapId,
            String mapName,
            String dimension,
            int firstX,
            int firstZ,
            int secondX,
            int secondZ,
            int columns,
            int rows) {
        // The corners may arrive in any order; the minimums become the start and the maximums the
        // end.
        int startX = Math.min(firstX, secondX);
        int startZ = Math.min(firstZ, secondZ);
        int endX = Math.max(firstX, secondX);
        int endZ = Math.max(firstZ, secondZ);
        // The name is trimmed before it is cut to MAX_NAME_LENGTH characters.
        String cleanName = mapName == null ? "" : mapName.trim();
        if (cleanName.length() > MAX_NAME_LENGTH) {
            cleanName = cleanName.substring(0, MAX_NAME_LENGTH);
        }
        // columns and rows are clamped to 1..256, so resolve never divides into zero cells.
        return new MapGridDefinition(
                mapId,
                cleanName,
                dimension,
                startX,
                startZ,
                endX,
                endZ,
                Math.clamp(columns, 1, MAX_GRID_DIVISIONS),
                Math.clamp(rows, 1, MAX_GRID_DIVISIONS));
    }

    public boolean configured() {
        return mapId != null;
    }

    public long widthBlocks() {
        // long arithmetic avoids int overflow on extreme bounds. The +1 counts both ends, so 0..99
        // is 100 blocks.
        return (long) endX - startX + 1L;
    }

    public long heightBlocks() {
        return (long) endZ - startZ + 1L;
    }

    public boolean contains(int worldX, int worldZ) {
        return configured()
                && worldX >= startX
                && worldX <= endX
                && worldZ >= startZ
                && worldZ <= endZ;
    }

    public MapGridCoordinate resolve(int worldX, int worldZ) {
        if (!contains(worldX, worldZ)) {
            return null;
        }
        long width = Math.max(1L, widthBlocks());
        long height = Math.max(1L, heightBlocks());
        // Scales the offset into the grid. With width 100 and 3 columns, offset 33 gives 99/100 =
        // 0 and offset 99 gives 297/100 = 2. The min keeps the result on the last column.
        int column = (int) Math.min(columns - 1L, ((long) worldX - startX) * columns / width);
        int row = (int) Math.min(rows - 1L, ((long) worldZ - startZ) * rows / height);
        // The label is the column letters followed by the row counted from 1.
        return new MapGridCoordinate(column, row, columnName(column) + (row + 1));
    }

    /**
     * Spreadsheet-style letters counted from 1: 0 is A, 25 is Z, 26 is AA. Tracing 26: value 27
     * gives digit 0 (A), then value 1 gives digit 0 (A), and the reversed result is "AA". Negative
     * input gives "?".
     */
    public static String columnName(int zeroBasedColumn) {
        if (zeroBasedColumn < 0) {
            return "?";
        }
        StringBuilder result = new StringBuilder();
        int value = zeroBasedColumn + 1;
        while (value > 0) {
            int digit = (value - 1) % 26;
            result.append((char) ('A' + digit));
            value = (value - 1) / 26;
        }
        return result.reverse().toString().toUpperCase(Locale.ROOT);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // MapId is written only when present; load treats its absence as an empty definition.
        if (mapId != null) {
            tag.putUUID("MapId", mapId);
        }
        tag.putString("MapName", mapName);
        tag.putString("Dimension", dimension);
        tag.putInt("StartX", startX);
        tag.putInt("StartZ", startZ);
        tag.putInt("EndX", endX);
        tag.putInt("EndZ", endZ);
        tag.putInt("Columns", columns);
        tag.putInt("Rows", rows);
        return tag;
    }

    public static MapGridDefinition load(CompoundTag tag) {
        if (tag == null || !tag.hasUUID("MapId")) {
            return empty();
        }
        return create(
                tag.getUUID("MapId"),
                tag.getString("MapName"),
                tag.getString("Dimension"),
                tag.getInt("StartX"),
                tag.getInt("StartZ"),
                tag.getInt("EndX"),
                tag.getInt("EndZ"),
                tag.getInt("Columns"),
                tag.getInt("Rows"));
    }
}
