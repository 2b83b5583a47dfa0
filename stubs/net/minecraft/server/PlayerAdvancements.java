// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

// One player's progress: listens on the triggers of every unfinished criterion; an earned criterion is recorded once.
public class PlayerAdvancements {
    private final PlayerList playerList;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerAdvancementManager manager;
    private ServerPlayer player;

    public PlayerAdvancements(PlayerList playerList, ServerAdvancementManager manager, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
        reload(manager);
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }
    public void stopListening() { for (CriterionTrigger<?> t : net.minecraft.core.registries.BuiltInRegistries.TRIGGER_TYPES) t.removePlayerListeners(this); }
    public void reload(ServerAdvancementManager manager) {
        stopListening();
        this.manager = manager;
        for (AdvancementHolder holder : manager.getAllAdvancements()) {
            getOrStartProgress(holder);
            registerListeners(holder);
        }
    }

    /**
     * Here this only records the criterion and drops its listener; the game also grants the
     * advancement's rewards and can announce it in chat once this completes it.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!getOrStartProgress(advancement).grantProgress(criterion)) return false;
        unregisterListener(advancement, criterion);
        return true;
    }
    public boolean revoke(AdvancementHolder advancement, String criterion) {
        boolean revoked = getOrStartProgress(advancement).revokeProgress(criterion);
        if (revoked) registerListeners(advancement);
        return revoked;
    }
    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(a.value().requirements());
            return p;
        });
    }

    private void registerListeners(AdvancementHolder holder) {
        AdvancementProgress p = getOrStartProgress(holder);
        if (p.isDone()) return;
        holder.value().criteria().forEach((name, criterion) -> {
            if (p.getCriterion(name) != null && !p.getCriterion(name).isDone()) listen(criterion, holder, name, true);
        });
    }
    private void unregisterListener(AdvancementHolder holder, String name) {
        Criterion<?> criterion = holder.value().criteria().get(name);
        if (criterion != null) listen(criterion, holder, name, false);
    }
    private <T extends CriterionTriggerInstance> void listen(Criterion<T> c, AdvancementHolder holder, String name, boolean add) {
        CriterionTrigger.Listener<T> listener = new CriterionTrigger.Listener<>(c.triggerInstance(), holder, name);
        if (add) c.trigger().addPlayerListener(this, listener); else c.trigger().removePlayerListener(this, listener);
    }
}
