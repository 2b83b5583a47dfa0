// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handlers.ClientPayloadHandler;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

// The registered payloads, the encode/decode round trip, and per player the clientbound payloads sent to them.
public final class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadEntry<?>> PAYLOADS = new LinkedHashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> SENT = new ConcurrentHashMap<>();

    static { // NeoForge's own payloads
        register(new PayloadEntry<>(AdvancedOpenScreenPayload.TYPE, AdvancedOpenScreenPayload.STREAM_CODEC, ClientPayloadHandler::handle, null, "neoforge"));
    }

    private NetworkRegistry() {}

    public record PayloadEntry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler,
            IPayloadHandler<T> serverHandler, String version) {}

    public record Context(Player player) implements IPayloadContext {
        /**
         * Runs the task at once on the calling thread and returns a completed future; NeoForge
         * schedules it on the receiving side's main thread.
         */
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    static synchronized void register(PayloadEntry<?> entry) {
        if (PAYLOADS.putIfAbsent(entry.type().id(), entry) != null)
            throw new IllegalStateException("Payload " + entry.type().id() + " registered twice");
    }

    public static synchronized Map<ResourceLocation, PayloadEntry<?>> payloads() { return Collections.unmodifiableMap(new LinkedHashMap<>(PAYLOADS)); }

    public static List<CustomPacketPayload> sentTo(UUID player) {
        return Collections.unmodifiableList(SENT.getOrDefault(player, List.of()));
    }

    public static void clearSent() { SENT.clear(); }

    // Encodes the payload with its codec into a buffer and decodes a copy, as the wire would; clientbound copies are recorded.
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T transfer(T payload, RegistryAccess access, boolean toClient, UUID clientbound) {
        PayloadEntry<T> entry;
        synchronized (NetworkRegistry.class) {
            entry = (PayloadEntry<T>) PAYLOADS.get(payload.type().id());
        }
        if (entry == null || (toClient ? entry.clientHandler() : entry.serverHandler()) == null)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + (toClient ? "to the client" : "to the server"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).encode(buf, payload);
            T copy = ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).decode(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            if (toClient) SENT.computeIfAbsent(clientbound, k -> Collections.synchronizedList(new ArrayList<>())).add(copy);
            return copy;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handle(T payload, boolean toClient, Player receiver) {
        PayloadEntry<T> entry;
        synchronized (NetworkRegistry.class) {
            entry = (PayloadEntry<T>) PAYLOADS.get(payload.type().id());
        }
        (toClient ? entry.clientHandler() : entry.serverHandler()).handle(payload, new Context(receiver));
    }
}
