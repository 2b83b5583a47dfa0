/*
 * Zero-based grid cell plus its display label, e.g. column 1, row 2 gives "B3".
 */
package com.example.blankmod;

public record MapGridCoordinate(int column, int row, String label) {}
