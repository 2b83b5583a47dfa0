// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft;

public class Util {

    public static long getMillis() { return getNanos() / 1000000L; }
    public static long getNanos() { return System.nanoTime(); }
}
