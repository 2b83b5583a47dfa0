/*
 * Keeps one dynamic texture for each map id and fills it with either a stored map snapshot or live
 * terrain colors, inside a labelled margin, with grid lines drawn over it. textureFor is called
 * each frame by the renderer: it drops every texture when the dimension changes, rebuilds an entry
 * whose definition, size or snapshot array has changed, and then lets the entry paint a limited
 * number of pixels. Entries live in an access-ordered map capped at 32, and the least recently
 * used one is released first. snapshotColor reads a single snapshot cell by world position without
 * using any texture.
 */
package com.example.blankmod.client;

import com.example.blankmod.MapGridDefinition;
import com.example.blankmod.MapTableBlockEntity;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;

final class MapTableWorldMapTextureCache {
    private static final int PIXELS_PER_TABLE_BLOCK = 64;
    private static final int MAX_TEXTURES = 32;
    /**
     * One advance call paints at most 16,384 pixels, shared between the first build and later
     * refreshes; a 3 x 2 table (192 x 128 = 24,576 pixels) takes two calls to build.
     */
    private static final int PIXEL_UPDATE_BUDGET = 16_384;
    private static final long MAP_REFRESH_TICKS = 20L;
    static final int LABEL_MARGIN_PIXELS = 8;
    /**
     * 8 / 64 = 0.125 blocks, which the renderer uses to place its labels.
     */
    static final float LABEL_MARGIN_BLOCKS = (float) LABEL_MARGIN_PIXELS / PIXELS_PER_TABLE_BLOCK;
    private static final int GRID_COLOR = 0xFF5B5138;
    private static final int LABEL_MARGIN_COLOR = 0xFFC8B98B;
    /**
     * Access order lets trim take the first value as the least recently used entry; each get in
     * textureFor marks an entry as used.
     */
    private static final Map<UUID, Entry> ENTRIES = new LinkedHashMap<>(16, 0.75F, true);

    private static String activeDimension = "";

    private MapTableWorldMapTextureCache() {
    }

    static ResourceLocation textureFor(MapTableBlockEntity table) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        MapGridDefinition definition = table.definition();
        if (level == null || !table.isController() || !definition.configured()) {
            return null;
        }

        String dimension = level.dimension().location().toString();
        // Switching dimension releases every texture and also lets the surface cache drop its
        // samples from other dimensions.
        if (!dimension.equals(activeDimension)) {
            clear(minecraft);
            activeDimension = dimension;
        }

        // 64 pixels per table block, kept between one block and the largest table size; a 3 x 2
        // table gets 192 x 128.
        int textureWidth = Math.clamp(table.tableWidth() * PIXELS_PER_TABLE_BLOCK, PIXELS_PER_TABLE_BLOCK, MapTableBlockEntity.MAX_MAP_TABLE_WIDTH * PIXELS_PER_TABLE_BLOCK);
        int textureHeight = Math.clamp(table.tableDepth() * PIXELS_PER_TABLE_BLOCK, PIXELS_PER_TABLE_BLOCK, MapTableBlockEntity.MAX_MAP_TABLE_DEPTH * PIXELS_PER_TABLE_BLOCK);
        byte[] snapshot = table.mapSnapshot();
        Entry entry = ENTRIES.get(definition.mapId());
        // The snapshot is compared by reference, so a new array rebuilds the entry even when its
        // contents are the same.
        if (entry == null || !entry.matches(definition, textureWidth, textureHeight, snapshot)) {
            if (entry != null) {
                entry.close(minecraft);
            }
            entry = new Entry(minecraft, definition, textureWidth, textureHeight, snapshot);
            ENTRIES.put(definition.mapId(), entry);
            trim(minecraft);
        }

        entry.advance(level);
        return entry.location;
    }

    private static void trim(Minecraft minecraft) {
        // Each step releases the texture of the oldest entry before removing it, so that its
        // texture is not left registered.
        while (ENTRIES.size() > MAX_TEXTURES) {
            Iterator<Entry> iterator = ENTRIES.values().iterator();
            if (!iterator.hasNext()) {
                return;
            }
            iterator.next().close(minecraft);
            iterator.remove();
        }
    }

    private static void clear(Minecraft minecraft) {
        for (Entry entry : ENTRIES.values()) {
            entry.close(minecraft);
        }
        ENTRIES.clear();
        MapTableMapCache.clearIfLevelChanged();
    }

    // Swaps the red and blue channels.
    private static int argbToAbgr(int argb) {
        return argb & 0xFF00FF00 | (argb & 0x00FF0000) >>> 16 | (argb & 0x000000FF) << 16;
    }

    /**
     * The swap is its own inverse, so the reverse conversion reuses it.
     */
    private static int abgrToArgb(int abgr) {
        return argbToAbgr(abgr);
    }

    static int snapshotColor(MapTableBlockEntity table, int worldX, int worldZ) {
        if (table == null || !table.hasMapSnapshot()) {
            // Integer.MIN_VALUE tells the caller there is no snapshot color for this position.
            return Integer.MIN_VALUE;
        }

        MapGridDefinition definition = table.definition();
        if (!definition.contains(worldX, worldZ)) {
            return Integer.MIN_VALUE;
        }

        int size = MapTableBlockEntity.MAP_SNAPSHOT_SIZE;
        // Offsets are computed in long, and the width is at least 1, to avoid overflow and
        // division by zero; min keeps the last world column on the last snapshot cell.
        int x = (int) Math.min(size - 1L, ((long) worldX - definition.startX()) * size / Math.max(1L, definition.widthBlocks()));
        int z = (int) Math.min(size - 1L, ((long) worldZ - definition.startZ()) * size / Math.max(1L, definition.heightBlocks()));
        byte packed = table.mapSnapshot()[z * size + x];
        // A packed id of 0 is shown in the unknown color instead of being looked up.
        return packed == 0 ? MapTableMapCache.UNKNOWN_COLOR : abgrToArgb(MapColor.getColorFromPackedId(packed));
    }

    private static final class Entry {
        private final MapGridDefinition definition;
        private final int width;
        private final int height;
        private final DynamicTexture texture;
        private final ResourceLocation location;
        private final byte[] sourceSnapshot;
        private final boolean[] gridX;
        private final boolean[] gridZ;
        private int buildCursor;
        private int refreshCursor;
        private long nextRefreshTick;

        private Entry(Minecraft minecraft, MapGridDefinition definition,
                      int width, int height, byte[] sourceSnapshot) {
            this.definition = definition;
            this.width = width;
            this.height = height;
            this.sourceSnapshot = sourceSnapshot;
            this.texture = new DynamicTexture(width, height, true);
            // Registered under a name derived from the map id; close releases it under the same
            // location.
            this.location = minecraft.getTextureManager().register(
                "createcourier_map_table_" + definition.mapId(), texture);
            this.gridX = gridLines(width, definition.columns(), LABEL_MARGIN_PIXELS);
            this.gridZ = gridLines(height, definition.rows(), LABEL_MARGIN_PIXELS);
            NativeImage pixels = texture.getPixels();
            if (pixels != null) {
                // Paints the margin, the grid and the unknown color at once, so the texture is
                // complete before any terrain is sampled.
                for (int z = 0; z < height; z++) {
                    for (int x = 0; x < width; x++) {
                        int color = inLabelMargin(x, z) ? LABEL_MARGIN_COLOR
                            : gridX[x] || gridZ[z] ? GRID_COLOR : MapTableMapCache.UNKNOWN_COLOR;
                        pixels.setPixelRGBA(x, z, argbToAbgr(color));
                    }
                }
                texture.upload();
            }
        }

        private boolean matches(MapGridDefinition other, int otherWidth, int otherHeight, byte[] otherSnapshot) {
            return definition.equals(other) && width == otherWidth && height == otherHeight
                && sourceSnapshot == otherSnapshot;
        }

        // Builds the texture incrementally, then keeps re-sampling live terrain when there is no full snapshot.
        private void advance(ClientLevel level) {
            NativeImage pixels = texture.getPixels();
            if (pixels == null) {
                return;
            }

            int total = width * height;
            int updated = 0;
            while (buildCursor < total && updated < PIXEL_UPDATE_BUDGET) {
                sample(level, pixels, buildCursor++);
                updated++;
            }
            // The first refresh is scheduled 20 ticks after the build finishes.
            if (buildCursor == total && nextRefreshTick == 0L) {
                nextRefreshTick = level.getGameTime() + MAP_REFRESH_TICKS;
            }
            // Only entries without a full-size snapshot are refreshed, sweeping every pixel within
            // the shared per-call budget.
            if (sourceSnapshot.length != MapTableBlockEntity.MAP_SNAPSHOT_PIXELS
                && buildCursor == total && level.getGameTime() >= nextRefreshTick) {
                while (updated < PIXEL_UPDATE_BUDGET) {
                    sample(level, pixels, refreshCursor++);
                    updated++;
                    // When the sweep wraps, the next one waits another 20 ticks.
                    if (refreshCursor >= total) {
                        refreshCursor = 0;
                        nextRefreshTick = level.getGameTime() + MAP_REFRESH_TICKS;
                        break;
                    }
                }
            }
            if (updated > 0) {
                texture.upload();
            }
        }

        private void sample(ClientLevel level, NativeImage pixels, int index) {
            // The index runs row-major: with a width of 192, index 200 is pixel (8, 1).
            int px = index % width;
            int pz = index / width;
            if (inLabelMargin(px, pz)) {
                pixels.setPixelRGBA(px, pz, argbToAbgr(LABEL_MARGIN_COLOR));
                return;
            }

            int contentWidth = Math.max(1, width - LABEL_MARGIN_PIXELS * 2);
            int contentHeight = Math.max(1, height - LABEL_MARGIN_PIXELS * 2);
            int contentX = px - LABEL_MARGIN_PIXELS;
            int contentZ = pz - LABEL_MARGIN_PIXELS;
            long worldWidth = Math.max(1L, definition.widthBlocks());
            long worldDepth = Math.max(1L, definition.heightBlocks());
            // Content pixels map linearly onto the grid's world area; with 176 content pixels over
            // 1,024 blocks, contentX 88 gives startX + 512. The long product avoids overflow.
            int worldX = definition.startX() + (int) Math.min(worldWidth - 1L, contentX * worldWidth / contentWidth);
            int worldZ = definition.startZ() + (int) Math.min(worldDepth - 1L, contentZ * worldDepth / contentHeight);

            int color;
            if (sourceSnapshot.length == MapTableBlockEntity.MAP_SNAPSHOT_PIXELS) {
                // The snapshot is scaled onto the content the same way and clamped to its grid.
                int sourceX = Math.clamp(contentX * MapTableBlockEntity.MAP_SNAPSHOT_SIZE / contentWidth, 0, MapTableBlockEntity.MAP_SNAPSHOT_SIZE - 1);
                int sourceZ = Math.clamp(contentZ * MapTableBlockEntity.MAP_SNAPSHOT_SIZE / contentHeight, 0, MapTableBlockEntity.MAP_SNAPSHOT_SIZE - 1);
                byte packed = sourceSnapshot[sourceZ * MapTableBlockEntity.MAP_SNAPSHOT_SIZE + sourceX];
                color = packed == 0
                    ? MapTableMapCache.UNKNOWN_COLOR
                    : abgrToArgb(MapColor.getColorFromPackedId(packed));
            } else {
                // Live terrain is sampled only when the grid's dimension is the one loaded on the
                // client; otherwise the pixel shows as unknown.
                color = definition.dimension().equals(level.dimension().location().toString())
                    ? MapTableMapCache.colorAt(level, worldX, worldZ)
                    : MapTableMapCache.UNKNOWN_COLOR;
            }
            // Grid lines overwrite terrain so they stay drawn after every refresh.
            if (gridX[px] || gridZ[pz]) {
                color = GRID_COLOR;
            }
            pixels.setPixelRGBA(px, pz, argbToAbgr(color));
        }

        private boolean inLabelMargin(int x, int z) {
            return x < LABEL_MARGIN_PIXELS || x >= width - LABEL_MARGIN_PIXELS
                || z < LABEL_MARGIN_PIXELS || z >= height - LABEL_MARGIN_PIXELS;
        }

        private void close(Minecraft minecraft) {
            minecraft.getTextureManager().release(location);
        }

        private static boolean[] gridLines(int size, int divisions, int margin) {
            boolean[] lines = new boolean[size];
            int count = Math.clamp(divisions, 1, MapGridDefinition.MAX_GRID_DIVISIONS);
            int contentSize = Math.max(1, size - margin * 2);
            for (int division = 0; division <= count; division++) {
                // Lines run from the first content pixel to the last one: size 192, margin 8 and 4
                // divisions give 8, 52, 96, 139 and 183.
                int coordinate = margin + (int) Math.round(division * (contentSize - 1.0D) / count);
                lines[Math.clamp(coordinate, 0, size - 1)] = true;
            }
            return lines;
        }
    }
}
