/*
 * Unit tests for MapGridDefinition. They cover spreadsheet-style column names, cell lookup inside
 * the mapped rectangle, how create orders corners, trims the name and clamps the division counts,
 * and a save and load round trip.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class MapGridDefinitionTest {
    /**
     * The corners are given as (99, 49) and (0, 0) and split into 4 columns and 2 rows, so the
     * area is 100 by 50 and each cell is 25 by 25.
     */
    private final MapGridDefinition grid = MapGridDefinition.create(UUID.randomUUID(), "  Front  ", "minecraft:overworld",
            99, 49, 0, 0, 4, 2);

    @Test
    void columnLettersGoOnPastZ() {
        assertEquals("A", MapGridDefinition.columnName(0));
        assertEquals("Z", MapGridDefinition.columnName(25));
        // After Z the names go on in two letters: 26 is AA, 51 is AZ, 52 is BA; a negative index
        // gives "?".
        assertEquals("AA", MapGridDefinition.columnName(26));
        assertEquals("AZ", MapGridDefinition.columnName(51));
        assertEquals("BA", MapGridDefinition.columnName(52));
        assertEquals("?", MapGridDefinition.columnName(-1));
    }

    @Test
    void cellsResolveAtTheEdgesAndNothingOutside() {
        assertEquals(new MapGridCoordinate(0, 0, "A1"), grid.resolve(0, 0));
        // Both edges are inclusive: (99, 49) falls in the last cell, D2.
        assertEquals(new MapGridCoordinate(3, 1, "D2"), grid.resolve(99, 49));
        // x 25 starts the second column, while z 24 is still in the first row.
        assertEquals(new MapGridCoordinate(1, 0, "B1"), grid.resolve(25, 24));
        assertNull(grid.resolve(100, 10));
        assertNull(grid.resolve(-1, 10));
        assertNull(MapGridDefinition.empty().resolve(0, 0));
    }

    @Test
    void createOrdersCornersTrimsNameAndClampsDivisions() {
        assertEquals(0, grid.startX());
        assertEquals(99, grid.endX());
        assertEquals("Front", grid.mapName());
        // An 80-character name is cut to MAX_NAME_LENGTH, 0 columns become 1, and 999 rows become
        // MAX_GRID_DIVISIONS.
        MapGridDefinition wild = MapGridDefinition.create(UUID.randomUUID(), "x".repeat(80), "", 0, 0, 5, 5, 0, 999);
        assertEquals(MapGridDefinition.MAX_NAME_LENGTH, wild.mapName().length());
        assertEquals(1, wild.columns());
        assertEquals(MapGridDefinition.MAX_GRID_DIVISIONS, wild.rows());
    }

    @Test
    void savedGridLoadsBackAndAnUnconfiguredOneLoadsEmpty() {
        assertEquals(grid, MapGridDefinition.load(grid.save()));
        // Saving and loading the empty grid gives an unconfigured one.
        assertFalse(MapGridDefinition.load(MapGridDefinition.empty().save()).configured());
    }
}
