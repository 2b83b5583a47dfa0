// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new IdentityHashMap<>();

    /**
     * Listeners run in the order they were added in this stub, while Minecraft keeps them in an
     * unordered hash set.
     */
    @Override public final void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener) { players.computeIfAbsent(advancements, a -> new LinkedHashSet<>()).add(listener); }
    @Override public final void removePlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        Set<Listener<T>> set = players.get(advancements);
        if (set != null && set.remove(listener) && set.isEmpty()) players.remove(advancements);
    }
    @Override public final void removePlayerListeners(PlayerAdvancements advancements) { players.remove(advancements); }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        Set<Listener<T>> set = players.get(advancements);
        if (set == null || set.isEmpty()) return;
        List<Listener<T>> matched = new ArrayList<>();
        for (Listener<T> l : set) {
            T instance = l.trigger();
            // No loot context is built for the player test here, unlike Minecraft.
            if (test.test(instance) && instance.player().map(p -> p.matches(player)).orElse(true)) matched.add(l);
        }
        matched.forEach(l -> l.run(advancements));
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
