// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

@SuppressWarnings("unchecked")
public class RegistryDataLoader {
    /**
     * Reads only message_id, scaling and exhaustion, so effects and death_message_type in a file
     * are ignored here, unlike the game's damage type codec.
     */
    private static final Map<ResourceKey<?>, Function<JsonObject, ?>> DECODERS = Map.of(
        Registries.DAMAGE_TYPE, json -> new DamageType(json.get("message_id").getAsString(),
            json.has("scaling") ? DamageScaling.valueOf(json.get("scaling").getAsString().toUpperCase(java.util.Locale.ROOT)) : DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, json.get("exhaustion").getAsFloat()));
    private static final Map<ResourceKey<?>, Consumer<BootstrapContext<?>>> BOOTSTRAPS = Map.of(
        Registries.DAMAGE_TYPE, c -> DamageTypes.bootstrap((BootstrapContext<DamageType>) c));
    private static final Map<ResourceKey<?>, MappedRegistry<?>> LOADED = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> Optional<Registry<T>> load(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = (MappedRegistry<T>) LOADED.get(key);
        if (registry == null) {
            Function<JsonObject, T> decoder = (Function<JsonObject, T>) DECODERS.get(key);
            // Only damage types have a decoder here, so any other key gives an empty result; the
            // game loads every data-driven registry from data packs.
            if (decoder == null) return Optional.empty();
            registry = new MappedRegistry<>(key);
            for (Map.Entry<ResourceLocation, JsonObject> e : listJson(key.location().getPath()).entrySet())
                Registry.register(registry, ResourceKey.create(key, e.getKey()), decoder.apply(e.getValue()));
            // The game's own entries (its data files are generated from these), unless a data file replaced them.
            MappedRegistry<T> r = registry;
            Consumer<BootstrapContext<?>> bootstrap = BOOTSTRAPS.get(key);
            if (bootstrap != null) bootstrap.accept((BootstrapContext<T>) (k, v) -> r.containsKey(k) ? r.getHolderOrThrow(k) : r.register(k, v));
            LOADED.put(key, registry);
        }
        return Optional.of(registry);
    }
    public static synchronized Stream<Registry<?>> loaded() { return List.<Registry<?>>copyOf(LOADED.values()).stream(); }

    // Every data/<ns>/<directory>/<path>.json on the classpath, by id <ns>:<path>.
    public static Map<ResourceLocation, JsonObject> listJson(String directory) {
        Map<ResourceLocation, JsonObject> out = new TreeMap<>();
        String prefix = directory + "/";
        // Scans the data directories of all jars and folders on the classpath, not the enabled
        // data packs that the game reads.
        for (String f : classpathFiles("data")) {
            String[] parts = f.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(prefix) || !f.endsWith(".json")) continue;
            out.put(ResourceLocation.fromNamespaceAndPath(parts[1], parts[2].substring(prefix.length(), parts[2].length() - 5)), readJson(f));
        }
        return out;
    }
    public static JsonObject readJson(String file) {
        try (InputStream in = RegistryDataLoader.class.getClassLoader().getResourceAsStream(file)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read " + file, e);
        }
    }
    // Names of all files under a top-level classpath directory (e.g. "data", "assets"), from directories and jars.
    public static Set<String> classpathFiles(String root) {
        Set<String> files = new TreeSet<>();
        try {
            for (URL url : Collections.list(RegistryDataLoader.class.getClassLoader().getResources(root))) {
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(Files::isRegularFile).forEach(p -> files.add(root + "/" + dir.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.setUseCaches(false);
                    try (JarFile file = jar.getJarFile()) { file.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/")).forEach(e -> files.add(e.getName())); }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't list classpath directory " + root, e);
        }
        return files;
    }
}
