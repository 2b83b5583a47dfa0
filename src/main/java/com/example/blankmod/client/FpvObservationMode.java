/*
 * next() wraps by ordinal, so THERMAL cycles back to NORMAL.
 */
package com.example.blankmod.client;

public enum FpvObservationMode {
    NORMAL,
    LOW_LIGHT,
    THERMAL;

    public FpvObservationMode next() {
        FpvObservationMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
