// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Declares no methods; Minecraft's Packet requires handle and type.
 */
public interface Packet<T extends PacketListener> {
}
