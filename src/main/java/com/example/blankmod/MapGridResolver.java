/*
 * Keeps a per-level index of the configured grid definitions held by map table controllers, keyed
 * by the controller's block position. Block entities keep it current through refresh and remove.
 * resolveLabel answers queries from the index without touching the tables. Levels are matched by
 * object identity, and a level whose index becomes empty is dropped.
 */
package com.example.blankmod;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class MapGridResolver {
    private static final Map<ServerLevel, Map<BlockPos, MapGridDefinition>> LOADED =
            new IdentityHashMap<>();

    private MapGridResolver() {}

    static void refresh(MapTableBlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        Map<BlockPos, MapGridDefinition> maps = LOADED.computeIfAbsent(
                serverLevel,
                unused -> new HashMap<>());
        // Removing first ensures that a table which is no longer a controller, or is no longer
        // configured, leaves the index.
        maps.remove(blockEntity.getBlockPos());
        if (blockEntity.isController() && blockEntity.definition().configured()) {
            // The key is an immutable copy of the position.
            maps.put(blockEntity.getBlockPos().immutable(), blockEntity.definition());
        }
        if (maps.isEmpty()) {
            LOADED.remove(serverLevel);
        }
    }

    static void remove(MapTableBlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        Map<BlockPos, MapGridDefinition> maps = LOADED.get(serverLevel);
        if (maps == null) {
            return;
        }
        maps.remove(blockEntity.getBlockPos());
        if (maps.isEmpty()) {
            LOADED.remove(serverLevel);
        }
    }

    public static String resolveLabel(ServerLevel level, BlockPos worldPosition) {
        Map<BlockPos, MapGridDefinition> maps = LOADED.get(level);
        if (maps == null) {
            return "";
        }
        // Only grids whose stored dimension string matches this level's dimension id and that
        // contain the position are kept. When grids overlap, the one with the smallest area in
        // blocks supplies the label. With no match the result is "".
        return maps.values().stream()
                .filter(MapGridDefinition::configured)
                .filter(definition -> definition.dimension().equals(
                        level.dimension().location().toString()))
                .filter(definition -> definition.contains(worldPosition.getX(), worldPosition.getZ()))
                .sorted((left, right) -> Long.compare(
                        left.widthBlocks() * left.heightBlocks(),
                        right.widthBlocks() * right.heightBlocks()))
                .map(definition -> definition.resolve(worldPosition.getX(), worldPosition.getZ()))
                .filter(coordinate -> coordinate != null)
                .map(MapGridCoordinate::label)
                .findFirst()
                .orElse("");
    }
}
