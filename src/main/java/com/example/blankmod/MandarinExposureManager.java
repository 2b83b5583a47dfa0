/*
 * Leaves timed residue in the block cells along recorded line segments and makes it affect
 * players. recordSegment samples each segment into cells and stamps them with an expiry in a
 * per-level map. A per-level, per-game-tick sample budget limits that work. After each server
 * tick, each level whose game time is a multiple of CHECK_INTERVAL has its expired cells pruned.
 * Every survival or adventure player whose bounding box overlaps a live cell then gets nausea and
 * wither topped up. Both maps are shared static state keyed by level.
 */
package com.example.blankmod;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "blankmod")
public final class MandarinExposureManager {
    /**
     * 400 ticks, which is 20 seconds at 20 ticks per second. The effects last 100 ticks.
     */
    private static final int RESIDUE_TICKS = 20 * 20;
    private static final int EFFECT_TICKS = 20 * 5;
    private static final int CHECK_INTERVAL = 10;
    /**
     * Once this cap is passed, the cell written least recently is evicted.
     */
    private static final int MAX_CELLS_PER_LEVEL = 65_536;
    private static final double MAX_SEGMENT_LENGTH = 64.0D;
    private static final int MAX_SEGMENT_STEPS = 256;
    /**
     * Shared by every recordSegment call made on one level within the same game tick.
     */
    private static final int MAX_SAMPLES_PER_LEVEL_TICK = 32_768;

    /**
     * Weak keys let an unloaded level be collected. The inner map keeps cells in the order they
     * were last written, so its first key is always the stalest cell.
     */
    private static final Map<ServerLevel, LinkedHashMap<BlockPos, Long>> RESIDUE = new WeakHashMap<>();
    private static final Map<ServerLevel, SampleBudget> BUDGETS = new WeakHashMap<>();

    private MandarinExposureManager() {}

    public static void recordSegment(Level level, Vec3 start, Vec3 end) {
        // Segments from client levels, with non-finite coordinates, or longer than 64 blocks are
        // ignored.
        if (!(level instanceof ServerLevel serverLevel) || !validSegment(start, end)) return;
        long gameTime = level.getGameTime();
        SampleBudget budget = BUDGETS.computeIfAbsent(serverLevel, unused -> new SampleBudget());
        // The budget resets lazily, on the first call seen in a new game tick.
        if (budget.tick != gameTime) {
            budget.tick = gameTime;
            budget.remaining = MAX_SAMPLES_PER_LEVEL_TICK;
        }
        // Four samples per block, rounded up and kept between 1 and 256 intervals, with segments +
        // 1 points sampled. For example, a 2.3-block segment gives ceil(9.2) = 10 intervals and 11
        // points. A zero-length segment gives 1 interval, which is two samples of the same point.
        int segments = Math.min(MAX_SEGMENT_STEPS, Math.max(1, (int) Math.ceil(start.distanceTo(end) * 4D)));
        // A segment the remaining budget cannot fully cover is dropped entirely, never recorded in
        // part.
        if (budget.remaining < segments + 1) return;
        budget.remaining -= segments + 1;
        LinkedHashMap<BlockPos, Long> cells = RESIDUE.computeIfAbsent(serverLevel, unused -> new LinkedHashMap<>());
        long expiry = gameTime + RESIDUE_TICKS;
        BlockPos previous = null;
        for (int index = 0; index <= segments; index++) {
            Vec3 sample = start.lerp(end, index / (double) segments);
            BlockPos cell = BlockPos.containing(sample);
            // Consecutive samples that fall in the same block are written once.
            if (cell.equals(previous)) continue;
            previous = cell;
            Long existing = cells.get(cell);
            // A cell already stamped with this expiry in the current tick keeps its place and is
            // not moved again.
            if (existing != null && existing == expiry) continue;
            // put on an existing key keeps its old position, so the remove moves the refreshed
            // cell to the end of the order.
            cells.remove(cell);
            cells.put(cell, expiry);
            // Evicts the first key, the cell written longest ago.
            if (cells.size() > MAX_CELLS_PER_LEVEL) {
                cells.remove(cells.keySet().iterator().next());
            }
        }
    }

    /**
     * Comparing squared lengths avoids a square root. The limit 64 squared is 4096.
     */
    public static boolean validSegment(Vec3 start, Vec3 end) {
        return Double.isFinite(start.x) && Double.isFinite(start.y) && Double.isFinite(start.z)
                && Double.isFinite(end.x) && Double.isFinite(end.y) && Double.isFinite(end.z)
                && start.distanceToSqr(end) <= MAX_SEGMENT_LENGTH * MAX_SEGMENT_LENGTH;
    }

    private static final class SampleBudget {
        /**
         * Long.MIN_VALUE never equals a real game time, so the first call always loads a fresh
         * budget.
         */
        private long tick = Long.MIN_VALUE;
        private int remaining;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<ServerLevel, LinkedHashMap<BlockPos, Long>>> levels = RESIDUE.entrySet().iterator();
        while (levels.hasNext()) {
            Map.Entry<ServerLevel, LinkedHashMap<BlockPos, Long>> levelEntry = levels.next();
            ServerLevel level = levelEntry.getKey();
            long now = level.getGameTime();
            // Game time is per level, so each level is checked on its own multiples of 10.
            if (now % CHECK_INTERVAL != 0L) continue;
            Map<BlockPos, Long> cells = levelEntry.getValue();
            Iterator<Map.Entry<BlockPos, Long>> expired = cells.entrySet().iterator();
            while (expired.hasNext() && expired.next().getValue() <= now) expired.remove();
            // An emptied level is dropped from RESIDUE; its budget entry stays in BUDGETS.
            if (cells.isEmpty()) {
                levels.remove();
                continue;
            }
            for (ServerPlayer player : level.players()) {
                if (player.isAlive() && !player.isSpectator() && !player.isCreative()
                        && touchesResidue(player.getBoundingBox(), cells, now)) {
                    refresh(player, MobEffects.CONFUSION);
                    refresh(player, MobEffects.WITHER);
                }
            }
        }
    }

    /**
     * Covers every block cell the box overlaps. Subtracting 1.0E-7 keeps a box that ends exactly
     * on a block boundary out of the next block: maxX 3.0 floors to 2. Absent cells default to 0
     * and so never count as live.
     */
    private static boolean touchesResidue(AABB box, Map<BlockPos, Long> cells, long now) {
        int minX = Mth.floor(box.minX), maxX = Mth.floor(box.maxX - 1.0E-7D);
        int minY = Mth.floor(box.minY), maxY = Mth.floor(box.maxY - 1.0E-7D);
        int minZ = Mth.floor(box.minZ), maxZ = Mth.floor(box.maxZ - 1.0E-7D);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (cells.getOrDefault(new BlockPos(x, y, z), 0L) > now) return true;
                }
            }
        }
        return false;
    }

    private static void refresh(ServerPlayer player, Holder<MobEffect> effect) {
        MobEffectInstance active = player.getEffect(effect);
        // Adds the effect when it is absent, or when it is at amplifier 0 with 40 ticks or fewer
        // left. For example, wither 0 with 30 ticks left is reset to 100 ticks. Stronger or longer
        // effects are left untouched.
        if (active == null || active.getAmplifier() == 0 && active.getDuration() <= 40) {
            player.addEffect(new MobEffectInstance(effect, EFFECT_TICKS, 0));
        }
    }
}
