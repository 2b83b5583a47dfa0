/*
 * Output modes addressed by ordinal id; byId turns any id outside the constants, such as -1 or 3,
 * into NORMAL.
 */
package com.example.blankmod;

public enum ObservationCameraOutputMode {
    NORMAL,
    REVERSE,
    INFINITE;

    private static final ObservationCameraOutputMode[] VALUES = values();

    public static ObservationCameraOutputMode byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : NORMAL;
    }
}
