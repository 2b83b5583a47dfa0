// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }
    static RandomSource create(long seed) { return new Impl(new Random(seed)); }

    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }

    record Impl(Random random) implements RandomSource {
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public double nextGaussian() { return random.nextGaussian(); }
    }
}
