// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

// Holds a uniform's values: int types (0-3) keep ints, float and matrix types keep floats, as the game's buffers do.
public class Uniform {
    private final String name;
    private final int type;
    private final int count;
    private final int[] intValues;
    private final float[] floatValues;

    public Uniform(String name, int type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
        this.intValues = type <= 3 ? new int[count] : null;
        this.floatValues = type <= 3 ? null : new float[count];
    }

    public static int getTypeFromString(String typeName) {
        return switch (typeName) {
            case "int" -> 0;
            case "float" -> 4;
            case "matrix2x2" -> 8;
            case "matrix3x3" -> 9;
            case "matrix4x4" -> 10;
            default -> -1;
        };
    }
    public void set(float x) { floatValues[0] = x; }
    public void set(float x, float y) { floatValues[0] = x; floatValues[1] = y; }
    public void set(int x, int y) { intValues[0] = x; if (count > 1) intValues[1] = y; }
    public void set(Matrix4f matrix) { matrix.get(floatValues); }
    /**
     * Returns a plain array here, where the game's getter returns an NIO IntBuffer tied to GL
     * upload.
     */
    public int[] getIntBuffer() { return intValues; }
    public float[] getFloatBuffer() { return floatValues; }
}
