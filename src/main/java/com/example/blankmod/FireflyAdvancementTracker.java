/*
 * Links player deaths to later cook-off explosions so the Firefly criterion can be awarded. Each
 * player death records a candidate holding the dimension, position, game time and player id. An
 * explosion in the same dimension, within 8 blocks and no more than 200 ticks later, removes every
 * candidate it matches and triggers the criterion for each matched player who is still online.
 * Expired candidates are dropped whenever either method runs. The static list is shared across all
 * levels.
 */
package com.example.blankmod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Awards Firefly to a player whose own carried shells cook off when they die. */
public final class FireflyAdvancementTracker {
    /**
     * The comparison is strict, so a candidate exactly 200 ticks old still matches.
     */
    private static final long EXPIRY_TICKS = 200L;
    /**
     * Squared distance saves a square root; 64 corresponds to 8 blocks.
     */
    private static final double NEAR_DISTANCE_SQR = 8.0D * 8.0D;
    private static final List<Candidate> CANDIDATES = new ArrayList<>();

    private FireflyAdvancementTracker() {
    }

    public static void recordScheduledBackpackCookOff(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            long now = player.serverLevel().getGameTime();
            // Pruning on every death keeps only recent deaths in the list.
            CANDIDATES.removeIf(candidate -> now - candidate.gameTime() > EXPIRY_TICKS);
            CANDIDATES.add(new Candidate(player.serverLevel().dimension(), player.position(), now, player.getUUID()));
        }
    }

    public static void onActualCookOffExplosion(ServerLevel level, Vec3 position) {
        long now = level.getGameTime();
        // An explicit iterator allows removal inside the loop. A matched candidate is removed, so
        // each death can award at most once.
        for (Iterator<Candidate> iterator = CANDIDATES.iterator(); iterator.hasNext(); ) {
            Candidate candidate = iterator.next();
            if (now - candidate.gameTime() > EXPIRY_TICKS) {
                iterator.remove();
            } else if (candidate.dimension().equals(level.dimension())
                    && candidate.position().distanceToSqr(position) <= NEAR_DISTANCE_SQR) {
                iterator.remove();
                // The player is looked up by UUID. If they are offline, the candidate is still
                // used up but nothing is triggered.
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(candidate.playerId());
                if (player != null) {
                    ModCriteriaTriggers.FIREFLY.get().trigger(player);
                }
            }
        }
    }

    private record Candidate(ResourceKey<Level> dimension, Vec3 position, long gameTime, UUID playerId) {
    }
}
