// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elementNames;

    /**
     * Only element names are kept here, while Minecraft's formats hold typed, sized elements with
     * offsets and a total vertex size.
     */
    VertexFormat(String... elementNames) { this.elementNames = List.of(elementNames); }

    public enum Mode {
        LINES(2), DEBUG_LINE_STRIP(2), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
