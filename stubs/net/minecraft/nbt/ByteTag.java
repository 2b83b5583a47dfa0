// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    ByteTag(byte data) { this.data = data; }
    /**
     * A new tag each call; the game returns a cached tag per value.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static final ByteTag ZERO = valueOf((byte) 0), ONE = valueOf((byte) 1);
    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "b"; }
}
