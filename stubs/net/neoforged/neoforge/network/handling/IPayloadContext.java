// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The receiving side's player: the sender's ServerPlayer on the server, Minecraft.getInstance().player on the client.
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
