// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName;

    public RecipeManager(HolderLookup.Provider registries) { this.registries = registries; }

    // Reads data/<ns>/recipe/<path>.json from the classpath on first use, as the game's reload does
    private Map<ResourceLocation, RecipeHolder<?>> recipes() {
        if (byName == null) {
            Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
            RegistryDataLoader.listJson("recipe").forEach((id, json) -> {
                try {
                    loaded.put(id, fromJson(id, json, registries));
                } catch (RuntimeException e) {
                    LOGGER.error("Parsing error loading recipe {}", id, e);
                }
            });
            byName = loaded;
        }
        return byName;
    }

    public static RecipeHolder<?> fromJson(ResourceLocation recipeId, JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
            .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
        // This decodes with plain JsonOps and never uses the registries argument, where the game
        // decodes with registry-aware ops, so recipes whose codecs look up registry entries can
        // fail here.
        Recipe<?> recipe = serializer.codec().decode(JsonOps.INSTANCE, json).getOrThrow();
        return new RecipeHolder<>(recipeId, recipe);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> recipeType) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes().values()) if (holder.value().getType() == recipeType) list.add((RecipeHolder<T>) holder);
        return list;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level) {
        return getRecipeFor(recipeType, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level, RecipeHolder<T> lastRecipe) {
        if (input.isEmpty()) return Optional.empty();
        if (lastRecipe != null && lastRecipe.value().matches(input, level)) return Optional.of(lastRecipe);
        return this.<I, T>getAllRecipesFor(recipeType).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
