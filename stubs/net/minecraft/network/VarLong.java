// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarLong {
    public static long read(ByteBuf buf) {
        long result = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 128) != 0);
        return result;
    }
    public static ByteBuf write(ByteBuf buf, long v) {
        while ((v & -128L) != 0) { buf.writeByte((int) (v & 127) | 128); v >>>= 7; }
        buf.writeByte((int) v);
        return buf;
    }
}
