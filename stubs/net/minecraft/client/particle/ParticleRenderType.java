// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new Named("PARTICLE_SHEET_TRANSLUCENT");
    ParticleRenderType NO_RENDER = new Named("NO_RENDER");

    /**
     * Only a name; the game's types also set up their buffer and render state.
     */
    record Named(String name) implements ParticleRenderType {
        @Override public String toString() { return name; }
    }
}
