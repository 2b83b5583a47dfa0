// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.util;

/**
 * Math helpers; sin and cos call Math directly, whereas the game's read a lookup table, so results
 * can differ slightly.
 */
public class Mth {
    public static final float PI = (float) Math.PI, HALF_PI = PI / 2, TWO_PI = PI * 2, DEG_TO_RAD = PI / 180, RAD_TO_DEG = 180 / PI;
    public static final float EPSILON = 1.0E-5F;

    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < EPSILON; }
    public static float wrapDegrees(float d) { float r = d % 360; if (r >= 180) r -= 360; if (r < -180) r += 360; return r; }
    public static double wrapDegrees(double d) { double r = d % 360; if (r >= 180) r -= 360; if (r < -180) r += 360; return r; }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double square(double v) { return v * v; }
}
