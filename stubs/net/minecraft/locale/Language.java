// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.RegistryDataLoader;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) { if (instance == null) instance = loadDefault(); }
        }
        return instance;
    }

    // Every assets/<ns>/lang/en_us.json on the classpath.
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        for (String f : RegistryDataLoader.classpathFiles("assets")) {
            // Keeps only assets/<ns>/lang/en_us.json, from every namespace, while the game's
            // default reads just its own; a repeated key keeps the last value read.
            if (!f.endsWith("/lang/" + DEFAULT + ".json") || f.split("/").length != 4) continue;
            for (Map.Entry<String, JsonElement> e : RegistryDataLoader.readJson(f).entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        }
        return new Language() {
            public String getOrDefault(String key, String fallback) { return map.getOrDefault(key, fallback); }
            public boolean has(String key) { return map.containsKey(key); }
        };
    }

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);
    public String getOrDefault(String key) { return getOrDefault(key, key); }
}
