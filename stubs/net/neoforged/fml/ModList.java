// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

// The mods present: every ModContainer the host creates, plus the ids of the mods the stand-ins provide.
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "neoforge", "create", "createbigcannons",
            "cbcmodernwarfare", "sable", "cbc_compact_mount", "cbcmsmwcompat"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId) || containers.containsKey(modId); }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) { new LinkedHashMap<>(containers).forEach(action); }

    void add(ModContainer container) { containers.put(container.getModId(), container); }
}
