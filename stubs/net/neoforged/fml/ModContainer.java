// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    /**
     * Unlike NeoForge, constructing a container here adds it to ModList itself.
     */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
        ModList.get().add(this);
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
        ModConfigs.register(new ModConfig(type, configSpec, this, fileName));
    }
}
