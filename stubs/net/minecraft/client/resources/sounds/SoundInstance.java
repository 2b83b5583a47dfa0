// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
    boolean isLooping();
    float getVolume();
    Attenuation getAttenuation();

    enum Attenuation { NONE, LINEAR }
}
