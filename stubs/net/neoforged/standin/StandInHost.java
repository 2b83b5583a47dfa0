// Stand-in for NeoForge's mod loading (FML): loads the mods as NeoForge does and plays one single-player game, written for blankmod.
package net.neoforged.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * What NeoForge does for the mods on the classpath: constructs each {@code @Mod} class with its bus and container,
 * posts registration, registers every {@code @EventBusSubscriber} class on its bus and side, posts payload, capability
 * and setup events and, on the client, the client registration events. Then {@link #startGame()} makes the integrated
 * server with one player and the client that plays it.
 */
public final class StandInHost {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static StandInHost instance;

    public final List<ModContainer> mods = new ArrayList<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public Minecraft client;

    /** Loads the mods once per process; later calls return the same host. */
    public static synchronized StandInHost load() {
        if (instance == null) {
            instance = new StandInHost();
            instance.loadMods();
        }
        return instance;
    }

    private void loadMods() {
        // Always the client here; NeoForge takes the side from how the game was launched, so mods
        // and subscribers limited to the dedicated server are never loaded by this host.
        FMLEnvironment.dist = Dist.CLIENT;
        for (String vanilla : List.of("world.level.block.Blocks", "world.level.material.Fluids", "world.item.Items",
                "world.level.block.entity.BlockEntityType", "world.entity.EntityType")) {
            bootstrap("net.minecraft." + vanilla); // the game's Bootstrap fills the vanilla registries first
        }
        List<Class<?>> annotated = annotatedClasses();
        // Mods are constructed in the sorted order of their class files; NeoForge orders them by
        // their declared dependencies.
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(FMLEnvironment.dist)) construct(type, mod.value());
        }
        NeoForgeRegistries.FLUID_TYPES.key();
        for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRY.stream().toList())) {
            ModLoader.postEvent(new RegisterEvent(registry.key(), registry));
        }
        for (Class<?> type : annotated) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == EventBusSubscriber.Bus.MOD ? modBus(sub.modid()) : NeoForge.EVENT_BUS;
            bus.register(type);
            subscribers.add(type);
        }
        ModLoader.postEvent(new RegisterPayloadHandlersEvent());
        ModLoader.postEvent(new RegisterCapabilitiesEvent());
        // Posted one after another on this thread; NeoForge dispatches the setup events to the
        // mods in parallel.
        ModLoader.postEvent(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            client = Minecraft.getInstance();
            ModLoader.postEvent(new RegisterKeyMappingsEvent(client.options));
            MenuScreens.init();
            ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
            client.getEntityRenderDispatcher().onResourceManagerReload(client.getResourceManager());
            ModLoader.postEvent(new RegisterParticleProvidersEvent(client.particleEngine));
            client.gameRenderer.reloadShaders(client.getResourceManager());
            ModLoader.postEvent(new FMLClientSetupEvent());
        }
    }

    private static void bootstrap(String name) {
        try {
            Class.forName(name, true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** NeoForge's constructor injection: the mod's bus and container, or the bus alone, or nothing. */
    private void construct(Class<?> type, String modId) {
        EventBus bus = new EventBus();
        ModContainer container = new ModContainer(modId, bus);
        mods.add(container);
        try {
            // The first declared constructor whose parameters are all bus, container or side is
            // used, private ones included; NeoForge takes only public constructors and rejects a
            // mod class that does not have exactly one.
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                Object[] args = new Object[p.length];
                for (int i = 0; i < p.length; i++) args[i] = p[i] == IEventBus.class ? bus : p[i] == ModContainer.class ? container : p[i] == Dist.class ? FMLEnvironment.dist : null;
                if (Arrays.asList(args).contains(null)) continue;
                c.setAccessible(true);
                c.newInstance(args);
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct mod " + modId, e.getCause() == null ? e : e.getCause());
        }
        throw new IllegalStateException("no constructor NeoForge can call on " + type);
    }

    private IEventBus modBus(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst().orElseThrow().getEventBus();
    }

    /** Every class of the class folders that carries @Mod or @EventBusSubscriber (found in its bytes, then loaded). */
    private static List<Class<?>> annotatedClasses() {
        byte[] mod = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        byte[] sub = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                // Only mods in class folders are found; a neoforge.mods.toml inside a jar is
                // skipped, whereas NeoForge loads mods from jars too.
                if (!"file".equals(url.getProtocol())) continue;
                String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = MOD_ID.matcher(toml);
                if (!m.find()) continue;
                Path root = Paths.get(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        byte[] bytes = Files.readAllBytes(file);
                        if (!contains(bytes, mod) && !contains(bytes, sub)) continue;
                        String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                        Class<?> type = Class.forName(name, false, ClassLoader.getSystemClassLoader());
                        if (type.isAnnotationPresent(Mod.class) || type.isAnnotationPresent(EventBusSubscriber.class)) found.add(type);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) if (bytes[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    /** The integrated server with its overworld and one player, and the client that plays that player. */
    public ServerPlayer startGame() {
        server = new MinecraftServer();
        level = server.overworld();
        player = addPlayer("Player");
        if (client != null) {
            client.setScreen(null);
            client.level = null; // leaving the last world: one client tick with no level, as the game has
            client.player = null;
            client.tick();
            client.setSingleplayerServer(server);
            client.level = new ClientLevel(level);
            client.player = new LocalPlayer(client, client.level, player.getGameProfile());
            client.player.setPos(player.position());
            client.gameMode = new MultiPlayerGameMode(client);
            client.setCameraEntity(client.player);
        }
        return player;
    }

    /** Another player joins the server (it has no client of its own here). */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), ClientInformation.createDefault());
        joined.setPos(0.5, level.getSeaLevel() + 1, 0.5);
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    /** Runs game ticks: the server's, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            if (client != null && client.level != null) client.tick();
        }
    }
}
