// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml;

import net.neoforged.bus.api.Event;

public final class ModLoader {
    private ModLoader() {}

    // Posts a mod-bus event to every mod's bus.
    public static <T extends Event> void postEvent(T e) {
        ModList.get().forEachModContainer((id, container) -> container.getEventBus().post(e));
    }
}
