// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.network.payload;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;

// Sent by ServerPlayer.openMenu: the client builds the menu from additionalData and opens its screen.
public record AdvancedOpenScreenPayload(int windowId, MenuType<?> menuType, Component name, byte[] additionalData) implements CustomPacketPayload {
    public static final Type<AdvancedOpenScreenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("neoforge", "advanced_open_screen"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AdvancedOpenScreenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AdvancedOpenScreenPayload::windowId,
            ByteBufCodecs.registry(Registries.MENU), AdvancedOpenScreenPayload::menuType,
            ComponentSerialization.TRUSTED_STREAM_CODEC, AdvancedOpenScreenPayload::name,
            ByteBufCodecs.BYTE_ARRAY, AdvancedOpenScreenPayload::additionalData,
            AdvancedOpenScreenPayload::new);

    @Override
    public Type<AdvancedOpenScreenPayload> type() { return TYPE; }
}
