/*
 * Lists four part kinds, each returning its fixed lowercase name from getSerializedName for
 * StringRepresentable serialization.
 */
package com.example.blankmod;

import net.minecraft.util.StringRepresentable;

public enum MapTablePart implements StringRepresentable {
    SINGLE("single"),
    EDGE("edge"),
    CORNER("corner"),
    MIDDLE("middle");

    private final String serialized;

    MapTablePart(String serialized) {
        this.serialized = serialized;
    }

    @Override
    public String getSerializedName() {
        return serialized;
    }
}
