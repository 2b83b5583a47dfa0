/*
 * Turns the client level's top surface, one block column at a time, into a shaded map color.
 * colorAt gets the column and its z - 1 neighbour from surfaceAt, then picks a brightness from
 * their height difference, or from a checkerboard for water. surfaceAt keeps each sample in one
 * shared least-recently-used map keyed by dimension and column, and re-reads it once it is older
 * than its refresh period. clearIfLevelChanged empties that map when it holds columns from another
 * dimension.
 */
package com.example.blankmod.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

final class MapTableMapCache {
    static final int UNKNOWN_COLOR = 0xFF292923;

    /**
     * 192 * 1024 = 196,608 columns can be held before eviction starts.
     */
    private static final int MAX_SAMPLES = 192 * 1024;
    private static final long UNKNOWN_RETRY_TICKS = 40L;
    private static final long KNOWN_REFRESH_TICKS = 20L;
    /**
     * The map is access-ordered, so a get also marks an entry recent, and removeEldestEntry drops
     * the least recently used entry right after any put that takes the size past MAX_SAMPLES.
     */
    private static final Map<Key, SurfaceSample> SAMPLES = new LinkedHashMap<>(MAX_SAMPLES, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, SurfaceSample> eldest) {
            return size() > MAX_SAMPLES;
        }
    };

    private MapTableMapCache() {
    }

    static int colorAt(ClientLevel level, int x, int z) {
        if (level == null) {
            return UNKNOWN_COLOR;
        }

        SurfaceSample surface = surfaceAt(level, x, z);
        if (!surface.known) {
            return UNKNOWN_COLOR;
        }

        SurfaceSample previous = surfaceAt(level, x, z - 1);
        MapColor.Brightness brightness;
        if (surface.mapColor == MapColor.WATER) {
            // Water ignores height and alternates HIGH and NORMAL by the parity of x + z; + binds
            // tighter than &, and & 1 gives the right parity for negative sums too.
            brightness = (x + z & 1) == 0 ? MapColor.Brightness.HIGH : MapColor.Brightness.NORMAL;
        } else {
            // Worked values: a rise of 1 gives 0.8 - 0.2 = 0.6 on even cells, which stays NORMAL,
            // and 1.0 on odd cells, which is HIGH; a drop of 1 gives -1.0 (LOW) or -0.6 (NORMAL);
            // flat ground is always NORMAL.
            double heightChange = previous.known ? surface.height - previous.height : 0.0D;
            double relief = heightChange * 0.8D + (((x + z) & 1) == 0 ? -0.2D : 0.2D);
            brightness = relief > 0.6D ? MapColor.Brightness.HIGH
                : relief < -0.6D ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
        }
        return abgrToArgb(surface.mapColor.calculateRGBColor(brightness));
    }

    private static SurfaceSample surfaceAt(ClientLevel level, int x, int z) {
        String dimension = level.dimension().location().toString();
        Key key = new Key(dimension, x, z);
        long now = level.getGameTime();
        SurfaceSample cached = SAMPLES.get(key);
        // A known sample checked at tick 100 is reused through tick 119 and read again at 120;
        // unknown samples wait 40 ticks.
        if (cached != null && now - cached.checkedAt < (cached.known ? KNOWN_REFRESH_TICKS : UNKNOWN_RETRY_TICKS)) {
            return cached;
        }

        BlockPos probe = new BlockPos(x, level.getMinBuildHeight(), z);
        // An unloaded chunk is cached as unknown so that it is not probed again until the retry
        // period passes.
        if (!level.hasChunkAt(probe)) {
            SurfaceSample unknown = new SurfaceSample(MapColor.NONE, level.getMinBuildHeight(), false, now);
            SAMPLES.put(key, unknown);
            return unknown;
        }

        // WORLD_SURFACE gives the first free Y above the top block, so minus one is that block;
        // the clamp keeps the result inside the build range.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        surfaceY = Math.clamp(surfaceY, level.getMinBuildHeight(), level.getMaxBuildHeight() - 1);
        BlockPos.MutableBlockPos surface = new BlockPos.MutableBlockPos(x, surfaceY, z);
        BlockState state = level.getBlockState(surface);
        MapColor mapColor = state.getMapColor(level, surface);
        // Blocks with no map color are skipped downward; if none has a color, stone is used so the
        // column still counts as known.
        while (mapColor == MapColor.NONE && surfaceY > level.getMinBuildHeight()) {
            surfaceY--;
            surface.setY(surfaceY);
            state = level.getBlockState(surface);
            mapColor = state.getMapColor(level, surface);
        }

        if (mapColor == MapColor.NONE) {
            mapColor = MapColor.STONE;
        }
        SurfaceSample sample = new SurfaceSample(mapColor, surfaceY, true, now);
        SAMPLES.put(key, sample);
        return sample;
    }

    // Swaps the red and blue channels.
    private static int abgrToArgb(int abgr) {
        return abgr & 0xFF00FF00 | (abgr & 0x00FF0000) >>> 16 | (abgr & 0x000000FF) << 16;
    }

    static void clearIfLevelChanged() {
        Minecraft minecraft = Minecraft.getInstance();
        String current = minecraft.level == null ? "" : minecraft.level.dimension().location().toString();
        if (!SAMPLES.isEmpty() && SAMPLES.keySet().stream().anyMatch(key -> !key.dimension.equals(current))) {
            SAMPLES.clear();
        }
    }

    private record Key(String dimension, int x, int z) {
    }

    private record SurfaceSample(MapColor mapColor, int height, boolean known, long checkedAt) {
    }
}
