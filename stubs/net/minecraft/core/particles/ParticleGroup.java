// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.core.particles;

public class ParticleGroup {
    private final int limit;

    public ParticleGroup(int limit) { this.limit = limit; }
    public int getLimit() { return limit; }
}
