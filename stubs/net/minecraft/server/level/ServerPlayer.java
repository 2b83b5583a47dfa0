// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

/**
 * Client traffic goes to the shared static sink, not a connection; with the initial sink, messages
 * and notify sounds reach no one.
 */
public class ServerPlayer extends Player {
    // Stand-in delivery to this player's client of what the game sends as packets (system chat, notify sounds)
    public static ClientSink client = new ClientSink() { };
    public final MinecraftServer server;
    private final ClientInformation clientInformation;
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
        this.server = server;
        this.clientInformation = clientInformation;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }
    @Override public MinecraftServer getServer() { return server; }

    public boolean setGameMode(GameType gameMode) {
        if (gameMode == gameType) return false;
        gameType = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        abilities.invulnerable = abilities.mayfly;
        abilities.flying = gameMode == GameType.SPECTATOR || abilities.flying && abilities.mayfly;
        abilities.mayBuild = gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE;
        return true;
    }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameType == GameType.CREATIVE; }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    @Override public void displayClientMessage(Component chatComponent, boolean actionBar) { client.message(this, chatComponent, actionBar); }
    @Override public void sendSystemMessage(Component component) { sendSystemMessage(component, false); }
    /**
     * bypassHiddenChat is ignored; the game's version sends only if the player's chat settings
     * accept system messages or the flag bypasses them.
     */
    public void sendSystemMessage(Component component, boolean bypassHiddenChat) { client.message(this, component, false); }

    public void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

    @Override public OptionalInt openMenu(MenuProvider menu) { return openMenu(menu, buf -> { }); }

    @Override
    public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (menuProvider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        // A null menu just gives empty; the game also tells a spectator that the container can't
        // be opened.
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(buf);
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        AbstractContainerMenu.opening = menu;
        try {
            PacketDistributor.sendToPlayer(this, new AdvancedOpenScreenPayload(menu.containerId, menu.getType(), menuProvider.getDisplayName(), data));
        } finally {
            AbstractContainerMenu.opening = null;
        }
        containerMenu = menu;
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        if (containerMenu.counterpart != null) containerMenu.counterpart.counterpart = null;
        containerMenu.counterpart = null;
        containerMenu = inventoryMenu;
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { client.sound(this, sound, source, volume, pitch); }

    public interface ClientSink {
        default void message(ServerPlayer player, Component message, boolean overlay) { }
        default void sound(ServerPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) { }
        default void sound(ServerPlayer player, Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) { }
    }
}
