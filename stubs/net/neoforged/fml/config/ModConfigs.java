// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml.config;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModConfigs {
    private static final Set<ModConfig> CONFIGS = new LinkedHashSet<>();

    private ModConfigs() {}

    /**
     * This stub returns a new filtered copy, unlike NeoForge, which returns a read-only set.
     */
    public static Set<ModConfig> getConfigSet(ModConfig.Type type) {
        Set<ModConfig> set = new LinkedHashSet<>();
        for (ModConfig config : CONFIGS) if (config.getType() == type) set.add(config);
        return set;
    }

    public static void register(ModConfig config) { CONFIGS.add(config); }
}
