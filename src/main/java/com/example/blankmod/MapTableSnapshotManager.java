/*
 * Builds a map table's colour snapshot a little at a time on the server, so a large area is never
 * sampled in one tick. schedule queues one Job per controller position in each level. tick runs
 * after each server tick and advances at most one chunk per level, rotating jobs so that several
 * tables share that budget. Each Job works out which snapshot pixels fall in which chunk and
 * samples those chunks from the centre outward. It pushes partial results to the controller every
 * twenty chunks and installs the finished array at the end.
 */
package com.example.blankmod;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "blankmod")
public final class MapTableSnapshotManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int CHUNKS_PER_LEVEL_TICK = 1;
    private static final int CHUNKS_PER_PARTIAL_PUBLISH = 20;
    /**
     * The order of the inner map is the round-robin order. A processed job is moved to the end, so
     * the next tick begins with a different table.
     */
    private static final Map<ServerLevel, LinkedHashMap<BlockPos, Job>> JOBS = new HashMap<>();

    private MapTableSnapshotManager() {
    }

    /**
     * Non-controllers, unconfigured or complete tables, and tables whose definition names another
     * dimension are ignored. If a job with an equal definition already exists it is kept, so
     * rescheduling does not restart its progress.
     */
    public static void schedule(ServerLevel level, MapTableBlockEntity controller) {
        if (controller == null || !controller.isController() || !controller.definition().configured() || controller.isMapSnapshotComplete()) {
            return;
        }
        var definition = controller.definition();
        if (!definition.dimension().equals(level.dimension().location().toString())) {
            return;
        }

        var pos = controller.getBlockPos().immutable();
        var jobs = JOBS.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        var current = jobs.get(pos);
        if (current == null || !current.definition.equals(definition)) {
            // The new job starts from the controller's current snapshot, so pixels already shown
            // stay until they are resampled.
            jobs.put(pos, new Job(pos, definition, controller.mapSnapshot()));
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Returning true drops the whole level entry, either because it belongs to another server
        // or because none of its jobs remain.
        JOBS.entrySet().removeIf(entry -> {
            var level = entry.getKey();
            if (level.getServer() != event.getServer()) {
                return true;
            }

            var jobs = entry.getValue();
            int budget = CHUNKS_PER_LEVEL_TICK;
            // Iterates a copy because jobs are removed and reinserted below.
            var snapshot = new ArrayList<>(jobs.entrySet());
            for (var candidate : snapshot) {
                if (budget <= 0) {
                    break;
                }

                var job = candidate.getValue();
                var result = job.advance(level);
                // Finished and invalid jobs are removed without spending budget, so the same tick
                // can go on to the next job. Removing and then reinserting a processed key moves
                // it to the end.
                if (result == JobResult.COMPLETE || result == JobResult.INVALID) {
                    jobs.remove(candidate.getKey());
                } else if (result == JobResult.PROCESSED) {
                    budget--;
                    jobs.remove(candidate.getKey());
                    jobs.put(candidate.getKey(), job);
                }
            }
            return jobs.isEmpty();
        });
    }

    private enum JobResult {
        PAUSED,
        PROCESSED,
        COMPLETE,
        INVALID
    }

    /**
     * colors is filled pixel by pixel, and chunkCursor indexes the next entry of the centre-first
     * chunks list.
     */
    private static final class Job {
        private final BlockPos controllerPos;
        private final MapGridDefinition definition;
        private final byte[] colors = new byte[MapTableBlockEntity.MAP_SNAPSHOT_PIXELS];
        private final List<ChunkWork> chunks;
        private int chunkCursor;
        private int chunksSincePublish;

        private Job(BlockPos controllerPos, MapGridDefinition definition, byte[] previousColors) {
            this.controllerPos = controllerPos;
            this.definition = definition;
            if (previousColors != null && previousColors.length == this.colors.length) {
                System.arraycopy(previousColors, 0, this.colors, 0, this.colors.length);
            }
            this.chunks = buildChunkWork(definition);
        }

        private JobResult advance(ServerLevel level) {
            // An unloaded controller chunk leaves the job in place without using budget, so it is
            // retried on a later tick.
            if (!level.hasChunkAt(this.controllerPos)) {
                return JobResult.PAUSED;
            }
            if (!(level.getBlockEntity(this.controllerPos) instanceof MapTableBlockEntity controller)
                    || !controller.isController()
                    || !controller.definition().equals(this.definition)) {
                return JobResult.INVALID;
            }
            if (controller.isMapSnapshotComplete()) {
                return JobResult.COMPLETE;
            }
            // When every chunk has been sampled, the full array is installed with the final flag
            // set. A refused install ends the job as INVALID instead of retrying it.
            if (this.chunkCursor >= this.chunks.size()) {
                boolean installed = controller.installMapSnapshot(this.definition.mapId(), this.definition, this.colors, true);
                if (installed) {
                    LOGGER.info("Completed safe Map Table snapshot {} at {} ({} sampled chunks)",
                            this.definition.mapId(), this.controllerPos, this.chunks.size());
                }
                return installed ? JobResult.COMPLETE : JobResult.INVALID;
            }

            var work = this.chunks.get(this.chunkCursor++);
            // getChunk loads the chunk if needed, and the one-chunk budget bounds that cost per
            // level per tick.
            var chunk = level.getChunk(work.chunkX, work.chunkZ);
            for (int pixel : work.pixels) {
                // Pixel indices are row-major (pixelZ * size + pixelX), so the remainder gives the
                // column and the quotient gives the row.
                int pixelX = pixel % MapTableBlockEntity.MAP_SNAPSHOT_SIZE;
                int pixelZ = pixel / MapTableBlockEntity.MAP_SNAPSHOT_SIZE;
                int worldX = sampleWorldX(this.definition, pixelX);
                int worldZ = sampleWorldZ(this.definition, pixelZ);
                this.colors[pixel] = samplePackedColor(level, chunk, worldX, worldZ);
            }

            this.chunksSincePublish++;
            if (this.chunksSincePublish >= CHUNKS_PER_PARTIAL_PUBLISH) {
                controller.installMapSnapshot(this.definition.mapId(), this.definition, this.colors, false);
                this.chunksSincePublish = 0;
            }
            return JobResult.PROCESSED;
        }
    }

    /**
     * Groups every pixel by the chunk that holds its sample block. The shift by 4 floors negative
     * coordinates, so worldX -1 falls in chunk -1.
     */
    private static List<ChunkWork> buildChunkWork(MapGridDefinition definition) {
        var pixelsByChunk = new HashMap<Long, List<Integer>>();
        int size = MapTableBlockEntity.MAP_SNAPSHOT_SIZE;
        for (int pixelZ = 0; pixelZ < size; pixelZ++) {
            int worldZ = sampleWorldZ(definition, pixelZ);
            for (int pixelX = 0; pixelX < size; pixelX++) {
                int worldX = sampleWorldX(definition, pixelX);
                long key = ChunkPos.asLong(worldX >> 4, worldZ >> 4);
                pixelsByChunk.computeIfAbsent(key, ignored -> new ArrayList<>()).add(pixelZ * size + pixelX);
            }
        }

        // Example: startX 0 and endX 255 give centreX 127.5, and chunk 7's middle at 7*16+8 = 120
        // gives dx -7.5.
        double centerX = ((double) definition.startX() + definition.endX()) * 0.5D;
        double centerZ = ((double) definition.startZ() + definition.endZ()) * 0.5D;
        var result = new ArrayList<ChunkWork>(pixelsByChunk.size());
        for (var entry : pixelsByChunk.entrySet()) {
            var chunk = new ChunkPos(entry.getKey());
            int[] pixels = entry.getValue().stream().mapToInt(Integer::intValue).toArray();
            result.add(new ChunkWork(chunk.x, chunk.z, pixels));
        }
        // Process chunks nearest to the centre of the mapped area first.
        result.sort(Comparator.comparingDouble(work -> {
            double dx = work.chunkX * 16.0D + 8.0D - centerX;
            double dz = work.chunkZ * 16.0D + 8.0D - centerZ;
            return dx * dx + dz * dz;
        }));
        return result;
    }

    // Picks the block at the centre of the pixel's share of the span.
    private static int sampleWorldX(MapGridDefinition definition, int pixelX) {
        // Forcing span to at least 1 maps every pixel to the start edge when the width is zero.
        // Example: with span 64, pixelX 10 gives 21*64/256 = 5. The min keeps the offset inside
        // the span.
        long span = Math.max(1L, definition.widthBlocks());
        long offset = Math.min(span - 1L, ((long) pixelX * 2L + 1L) * span / 256L);
        return definition.startX() + (int) offset;
    }

    private static int sampleWorldZ(MapGridDefinition definition, int pixelZ) {
        long span = Math.max(1L, definition.heightBlocks());
        long offset = Math.min(span - 1L, ((long) pixelZ * 2L + 1L) * span / 256L);
        return definition.startZ() + (int) offset;
    }

    /**
     * Water is drawn as a HIGH/NORMAL checkerboard based on block parity. Other surfaces get shade
     * = (height - northHeight) * 0.8 ± 0.2. For example, 70 against 68 to the north gives 1.6 ±
     * 0.2, which is HIGH. Equal heights give ±0.2, which is NORMAL. One block lower gives -0.8 ±
     * 0.2, which is LOW.
     */
    private static byte samplePackedColor(ServerLevel level, LevelChunk chunk, int worldX, int worldZ) {
        var surface = surfaceAt(level, chunk, worldX, worldZ);
        var brightness = MapColor.Brightness.NORMAL;
        if (surface.color == MapColor.WATER) {
            brightness = ((worldX + worldZ) & 1) == 0
                    ? MapColor.Brightness.HIGH
                    : MapColor.Brightness.NORMAL;
        } else {
            int northHeight = surface.height;
            // The north neighbour is read only from the same chunk. On the chunk's first row the
            // block's own height is used, so that row shows no slope.
            if ((worldZ & 15) > 0) {
                northHeight = chunk.getHeight(
                        Heightmap.Types.WORLD_SURFACE,
                        worldX & 15,
                        (worldZ - 1) & 15
                );
            }
            double shade = (surface.height - northHeight) * 0.8D
                    + (((worldX + worldZ) & 1) == 0 ? -0.2D : 0.2D);
            if (shade > 0.6D) {
                brightness = MapColor.Brightness.HIGH;
            } else if (shade < -0.6D) {
                brightness = MapColor.Brightness.LOW;
            }
        }
        return surface.color.getPackedId(brightness);
    }

    /**
     * Starts at the WORLD_SURFACE heightmap value clamped into the build range, then walks down
     * while the block has no map colour. If it reaches the minimum height it falls back to STONE.
     * The height returned is the y where the colour was found.
     */
    private static Surface surfaceAt(ServerLevel level, LevelChunk chunk, int worldX, int worldZ) {
        int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, worldX & 15, worldZ & 15);
        y = Math.clamp(y, level.getMinBuildHeight(), level.getMaxBuildHeight() - 1);
        var mutable = new BlockPos.MutableBlockPos(worldX, y, worldZ);
        var state = chunk.getBlockState(mutable);
        var color = state.getMapColor(level, mutable);
        while (color == MapColor.NONE && y > level.getMinBuildHeight()) {
            y--;
            mutable.setY(y);
            state = chunk.getBlockState(mutable);
            color = state.getMapColor(level, mutable);
        }
        if (color == MapColor.NONE) {
            color = MapColor.STONE;
        }
        return new Surface(color, y);
    }

    private record ChunkWork(int chunkX, int chunkZ, int[] pixels) {
    }

    private record Surface(MapColor color, int height) {
    }
}
