/*
 * Groups adjacent map table blocks into rectangular multiblock tables. Each table's controller
 * sits at its minimum X/Z corner and holds the shared definition. onPlaced flood-fills the
 * connected tables and merges them only if they form a complete rectangle with no more than one
 * configured map id; otherwise the placed block stands alone. onRemoving splits the surviving
 * cells into new rectangles, gives the map definition to one of them and empties the rest.
 * applyRectangle rewrites every member and schedules a snapshot, while refreshAround recomputes
 * the PART block state of the cells it is given and their neighbours.
 */
package com.example.blankmod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class MapTableStructureManager {
    /**
     * The four cardinal neighbours; Y never changes during the flood fill or the refresh.
     */
    private static final Direction[] HORIZONTAL = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };

    private MapTableStructureManager() {
    }

    /**
     * Follows the member's stored controller position. If no controller is found there, the member
     * is returned only if it is itself a controller, and otherwise the result is null.
     */
    public static MapTableBlockEntity resolveController(Level level, BlockPos memberPos) {
        if (!(level.getBlockEntity(memberPos) instanceof MapTableBlockEntity member)) {
            return null;
        }
        var controllerPos = member.controllerPos();
        if (level.getBlockEntity(controllerPos) instanceof MapTableBlockEntity controller
                && controller.isController()) {
            return controller;
        }
        return member.isController() ? member : null;
    }

    public static void onPlaced(ServerLevel level, BlockPos placedPos) {
        var affected = connectedCells(level, placedPos);
        // Keyed by controller position with putIfAbsent, so each existing table adds its
        // definition once, however many of its cells are connected.
        var conflictingDefinitions = new HashMap<BlockPos, MapGridDefinition>();
        for (var pos : affected) {
            var controller = resolveController(level, pos);
            if (controller != null) {
                conflictingDefinitions.putIfAbsent(controller.getBlockPos().immutable(), controller.definition());
            }
        }

        // Merging needs both a single configured map id and a complete rectangle. If either fails,
        // the placed block becomes a 1x1 table that keeps its own definition.
        var cells = hasDefinitionConflict(conflictingDefinitions) ? null : fullRectangle(affected);
        if (cells != null) {
            applyRectangle(level, cells, chooseDefinition(conflictingDefinitions));
            refreshAround(level, affected);
        } else if (level.getBlockEntity(placedPos) instanceof MapTableBlockEntity table) {
            table.assignStructure(placedPos, 1, 1, table.definition());
            refreshAround(level, List.of(placedPos));
        }
    }

    /**
     * Breadth-first search over same-height horizontal neighbours. It returns an empty set when
     * start is not a table, and each cell is recorded once.
     */
    private static Set<BlockPos> connectedCells(Level level, BlockPos start) {
        if (!isTable(level, start)) {
            return Set.of();
        }
        var cells = new LinkedHashSet<BlockPos>();
        var pending = new ArrayDeque<BlockPos>();
        pending.add(start.immutable());
        while (!pending.isEmpty()) {
            var pos = pending.removeFirst();
            if (!cells.add(pos)) {
                continue;
            }
            if (!isTable(level, pos)) {
                cells.remove(pos);
                continue;
            }
            for (var direction : HORIZONTAL) {
                var neighbor = pos.relative(direction);
                if (!cells.contains(neighbor) && isTable(level, neighbor)) {
                    pending.addLast(neighbor.immutable());
                }
            }
        }
        return cells;
    }

    /**
     * Returns the regrouped surviving cells of the removed block's table, or an empty set if that
     * block had no controller.
     */
    public static Set<BlockPos> onRemoving(ServerLevel level, BlockPos removedPos) {
        var oldController = resolveController(level, removedPos);
        if (oldController == null) {
            return Set.of();
        }
        var oldControllerPos = oldController.getBlockPos().immutable();
        var retained = oldController.definition();
        // Only cells inside the old controller's stored width and depth are kept, minus the
        // removed block and any that are no longer tables.
        var remaining = rectangleCells(level, oldController, removedPos);
        var rectangles = partition(remaining);
        // The map data stays with the piece holding the old controller, otherwise with the largest piece.
        Rectangle dataOwner = null;
        // With an unconfigured definition every piece gets the empty one. The max comparator
        // reverses Z and X, so among pieces of equal area the one with the smallest Z, then the
        // smallest X, keeps the data.
        if (!rectangles.isEmpty() && retained.configured()) {
            for (var rectangle : rectangles) {
                if (rectangle.contains(oldControllerPos)) {
                    dataOwner = rectangle;
                    break;
                }
            }
            if (dataOwner == null) {
                dataOwner = rectangles.stream()
                        .max(Comparator.comparingInt(Rectangle::area)
                                .thenComparing(rectangle -> rectangle.origin().getZ(), Comparator.reverseOrder())
                                .thenComparing(rectangle -> rectangle.origin().getX(), Comparator.reverseOrder()))
                        .orElse(null);
            }
        }
        for (var rectangle : rectangles) {
            applyRectangle(level, rectangle, rectangle == dataOwner ? retained : MapGridDefinition.empty());
        }
        return remaining;
    }

    /**
     * Neighbours are included because their part depends on whether this cell still shares their
     * controller.
     */
    public static void refreshAround(Level level, Collection<BlockPos> positions) {
        var dirty = new HashSet<BlockPos>();
        for (var pos : positions) {
            dirty.add(pos.immutable());
            for (var direction : HORIZONTAL) {
                dirty.add(pos.relative(direction));
            }
        }
        for (var pos : dirty) {
            updateVisualState(level, pos);
        }
    }

    /**
     * Each member is pointed at the origin as its controller with the rectangle's size and
     * definition. schedule then skips controllers that are unconfigured or finished.
     */
    private static void applyRectangle(ServerLevel level, Rectangle rectangle, MapGridDefinition retainedDefinition) {
        var controllerPos = rectangle.origin();
        for (var pos : rectangle.cells()) {
            if (level.getBlockEntity(pos) instanceof MapTableBlockEntity table) {
                table.assignStructure(controllerPos, rectangle.width(), rectangle.depth(), retainedDefinition);
            }
        }
        if (level.getBlockEntity(controllerPos) instanceof MapTableBlockEntity table) {
            MapTableSnapshotManager.schedule(level, table);
        }
    }

    private static Set<BlockPos> rectangleCells(Level level, MapTableBlockEntity controller, BlockPos excluded) {
        var cells = new LinkedHashSet<BlockPos>();
        var origin = controller.getBlockPos();
        // Clamping to 1..max means a zero or oversized stored size still scans a bounded area that
        // includes the controller cell.
        int width = Math.clamp(controller.tableWidth(), 1, MapTableBlockEntity.MAX_MAP_TABLE_WIDTH);
        int depth = Math.clamp(controller.tableDepth(), 1, MapTableBlockEntity.MAX_MAP_TABLE_DEPTH);
        for (int zStep = 0; zStep < depth; zStep++) {
            for (int xStep = 0; xStep < width; xStep++) {
                var pos = origin.offset(xStep, 0, zStep);
                if (!pos.equals(excluded) && isTable(level, pos)) {
                    cells.add(pos.immutable());
                }
            }
        }
        return cells;
    }

    private static Rectangle fullRectangle(Set<BlockPos> cells) {
        // Sets of more than 81 cells are rejected before any scan.
        if (cells.isEmpty() || cells.size() > 81) {
            return null;
        }
        int y = cells.iterator().next().getY();
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (var pos : cells) {
            if (pos.getY() != y) {
                return null;
            }
            minX = Math.min(minX, pos.getX());
            maxX = Math.max(maxX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Example: an L of three cells has a 2x2 bounding box, and 4 is not 3, so it is not a
        // rectangle.
        int width = maxX - minX + 1;
        int depth = maxZ - minZ + 1;
        if (width > MapTableBlockEntity.MAX_MAP_TABLE_WIDTH
                || depth > MapTableBlockEntity.MAX_MAP_TABLE_DEPTH
                || width * depth != cells.size()) {
            return null;
        }
        for (int z = minZ; z <= maxZ; z++) {
            for (int x = minX; x <= maxX; x++) {
                if (!cells.contains(new BlockPos(x, y, z))) {
                    return null;
                }
            }
        }
        return rectangle(minX, y, minZ, width, depth);
    }

    /**
     * Greedy: each round tries every remaining cell as a minimum corner, in every size up to the
     * maximum. It keeps the best rectangle that lies wholly in the remaining set and removes its
     * cells. A 1x1 always fits, so best is set each round. Example: a 3x3 with its centre removed
     * splits into the top row, the bottom row and two single cells. The output is ordered by Z,
     * then X.
     */
    private static List<Rectangle> partition(Set<BlockPos> input) {
        var remaining = new HashSet<>(input);
        var output = new ArrayList<Rectangle>();
        while (!remaining.isEmpty()) {
            Rectangle best = null;
            for (var origin : remaining) {
                for (int depth = 1; depth <= MapTableBlockEntity.MAX_MAP_TABLE_DEPTH; depth++) {
                    for (int width = 1; width <= MapTableBlockEntity.MAX_MAP_TABLE_WIDTH; width++) {
                        var candidate = rectangle(origin.getX(), origin.getY(), origin.getZ(), width, depth);
                        if (remaining.containsAll(candidate.cells()) && (best == null || better(candidate, best))) {
                            best = candidate;
                        }
                    }
                }
            }
            output.add(best);
            remaining.removeAll(best.cells());
        }
        output.sort(Comparator
                .comparingInt((Rectangle rectangle) -> rectangle.origin().getZ())
                .thenComparingInt(rectangle -> rectangle.origin().getX()));
        return output;
    }

    /**
     * A larger area wins. Ties go to the smaller origin Z, then the smaller X, then the wider
     * shape, so a 3x1 beats a 1x3 from the same corner.
     */
    private static boolean better(Rectangle candidate, Rectangle current) {
        if (candidate.area() != current.area()) {
            return candidate.area() > current.area();
        }
        if (candidate.origin().getZ() != current.origin().getZ()) {
            return candidate.origin().getZ() < current.origin().getZ();
        }
        if (candidate.origin().getX() != current.origin().getX()) {
            return candidate.origin().getX() < current.origin().getX();
        }
        return candidate.width() > current.width();
    }

    /**
     * The origin is the minimum corner, and cells are added row by row in increasing Z, then X.
     */
    private static Rectangle rectangle(int x, int y, int z, int width, int depth) {
        var cells = new LinkedHashSet<BlockPos>();
        for (int dz = 0; dz < depth; dz++) {
            for (int dx = 0; dx < width; dx++) {
                cells.add(new BlockPos(x + dx, y, z + dz));
            }
        }
        return new Rectangle(new BlockPos(x, y, z), width, depth, cells);
    }

    /**
     * Takes the configured definition of the controller with the smallest Z, then the smallest X.
     * If none is configured, the result is the empty definition.
     */
    private static MapGridDefinition chooseDefinition(Map<BlockPos, MapGridDefinition> sources) {
        return sources.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue().configured())
                .sorted(Map.Entry.comparingByKey(Comparator
                        .comparingInt(BlockPos::getZ)
                        .thenComparingInt(Vec3i::getX)))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(MapGridDefinition.empty());
    }

    /**
     * A conflict means at least two different map ids among the configured definitions, so several
     * controllers sharing one id still merge. limit(2) stops counting after the second distinct
     * id.
     */
    private static boolean hasDefinitionConflict(Map<BlockPos, MapGridDefinition> sources) {
        return sources.values().stream()
                .filter(definition -> definition != null && definition.configured())
                .map(MapGridDefinition::mapId)
                .distinct()
                .limit(2)
                .count() > 1;
    }

    /**
     * Writes the block only when its part differs, using UPDATE_CLIENTS, which sends the change to
     * clients without neighbour updates.
     */
    private static void updateVisualState(Level level, BlockPos pos) {
        if (!isTable(level, pos)) {
            return;
        }
        var state = level.getBlockState(pos);
        var target = partAt(level, pos);
        if (state.getValue(MapTableBlock.PART) != target) {
            level.setBlock(pos, state.setValue(MapTableBlock.PART, target), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Counts horizontal neighbours that share this cell's controller: none gives SINGLE, four give
     * MIDDLE, two at right angles give CORNER, and anything else gives EDGE. Example: every cell
     * of a 2x2 is a CORNER, and every cell of a 1x3 strip is an EDGE.
     */
    private static MapTablePart partAt(Level level, BlockPos pos) {
        var controller = resolveController(level, pos);
        if (controller == null) {
            return MapTablePart.SINGLE;
        }
        boolean north = sameController(level, controller, pos.north());
        boolean east = sameController(level, controller, pos.east());
        boolean south = sameController(level, controller, pos.south());
        boolean west = sameController(level, controller, pos.west());
        int neighbours = (north ? 1 : 0) + (east ? 1 : 0) + (south ? 1 : 0) + (west ? 1 : 0);
        if (neighbours == 0) {
            return MapTablePart.SINGLE;
        }
        if (neighbours == 4) {
            return MapTablePart.MIDDLE;
        }
        if (neighbours == 2 && (north || south) && (east || west)) {
            return MapTablePart.CORNER;
        }
        return MapTablePart.EDGE;
    }

    /**
     * Compares controller positions, so two cells match when they resolve to the same controller
     * block.
     */
    private static boolean sameController(Level level, MapTableBlockEntity controller, BlockPos other) {
        var otherController = resolveController(level, other);
        return otherController != null && otherController.getBlockPos().equals(controller.getBlockPos());
    }

    private static boolean isTable(Level level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.MAP_TABLE.get());
    }

    private record Rectangle(BlockPos origin, int width, int depth, Set<BlockPos> cells) {
        int area() {
            return this.width * this.depth;
        }

        boolean contains(BlockPos pos) {
            return this.cells.contains(pos);
        }
    }
}
