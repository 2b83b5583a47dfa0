// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static int read(ByteBuf buf) {
        int result = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return result;
    }
    public static ByteBuf write(ByteBuf buf, int v) {
        while ((v & -128) != 0) { buf.writeByte(v & 127 | 128); v >>>= 7; }
        buf.writeByte(v);
        return buf;
    }
}
