// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network.syncher;

/**
 * Record equality here uses both fields; Minecraft compares the id only.
 */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
