// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
