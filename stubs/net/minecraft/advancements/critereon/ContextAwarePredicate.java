// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import net.minecraft.server.level.ServerPlayer;

// Loot conditions are not modelled here: the predicate keeps its JSON and every player matches it.
public class ContextAwarePredicate {
    private final JsonElement conditions;

    public ContextAwarePredicate(JsonElement conditions) { this.conditions = conditions; }

    public JsonElement conditions() { return conditions; }
    public boolean matches(ServerPlayer player) { return true; }
}
