// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
