// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"), PLAYERS("player");

    private final String name;

    SoundSource(String name) { this.name = name; }
}
