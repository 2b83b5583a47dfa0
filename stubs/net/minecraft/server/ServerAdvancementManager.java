// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.util.*;
import net.minecraft.advancements.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;

// Advancements from data/<ns>/advancement/<path>.json; criteria name their trigger by id in BuiltInRegistries.TRIGGER_TYPES.
public class ServerAdvancementManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, AdvancementHolder> advancements;

    public ServerAdvancementManager(HolderLookup.Provider registries) { this.registries = registries; }

    /**
     * Files are read on first use and kept for good here; the game reads advancements again on
     * each data pack reload.
     */
    private synchronized Map<ResourceLocation, AdvancementHolder> loaded() {
        if (advancements == null) {
            advancements = new LinkedHashMap<>();
            RegistryDataLoader.listJson("advancement").forEach((id, json) -> {
                try {
                    advancements.put(id, new AdvancementHolder(id, parse(json)));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading custom advancement {}: {}", id, e.getMessage());
                }
            });
        }
        return advancements;
    }

    /**
     * Reads only criteria, requirements and parent; display, rewards and sends_telemetry_event in
     * a file are ignored here, unlike the game's full advancement codec.
     */
    private static Advancement parse(JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            ResourceLocation triggerId = ResourceLocation.parse(c.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.getOptional(triggerId).orElseThrow(() -> new IllegalStateException("No criterion trigger called " + triggerId));
            criteria.put(e.getKey(), criterion(trigger, c.has("conditions") ? c.get("conditions") : new JsonObject()));
        }
        AdvancementRequirements requirements = AdvancementRequirements.allOf(criteria.keySet());
        if (json.has("requirements")) {
            List<List<String>> lists = new ArrayList<>();
            for (JsonElement any : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : any.getAsJsonArray()) names.add(n.getAsString());
                lists.add(names);
            }
            requirements = new AdvancementRequirements(lists);
        }
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        return new Advancement(parent, criteria, requirements);
    }
    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow());
    }

    public AdvancementHolder get(ResourceLocation id) { return loaded().get(id); }
    public Collection<AdvancementHolder> getAllAdvancements() { return Collections.unmodifiableCollection(loaded().values()); }
}
