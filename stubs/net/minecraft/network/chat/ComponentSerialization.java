// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

// Components travel as their JSON text (the game nests NBT for the stream form).
public class ComponentSerialization {
    public static final Codec<Component> FLAT_CODEC = new Codec<>() {
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(s -> Pair.of((Component) Component.Serializer.fromJson(s, null), ops.empty()));
        }
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createString(Component.Serializer.toJson(input, null))); }
    };
    private static final StreamCodec<ByteBuf, String> JSON_STRING = ByteBufCodecs.stringUtf8(262144);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
        JSON_STRING.<Component>map(s -> Component.Serializer.fromJson(s, null), c -> Component.Serializer.toJson(c, null)).cast();
    /**
     * The same codec as STREAM_CODEC in this stub, so the JSON length cap applies here too; the
     * game's trusted codec reads its NBT without a size limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;
}
