/*
 * Block entity for one block of a multi-block map table. The controller block holds the table
 * size, the grid definition and a 128×128 byte map snapshot, while member blocks only point at the
 * controller and report zero sizes and empty data. Every change runs through changedAndSync, which
 * marks the block entity dirty, updates MapGridResolver and pushes the state to clients. The NBT
 * form carries a snapshot version, and the client update tag reuses the same save logic.
 */
package com.example.blankmod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class MapTableBlockEntity extends BlockEntity {
    public static final int MAX_MAP_TABLE_WIDTH = 9;
    public static final int MAX_MAP_TABLE_DEPTH = 9;
    /**
     * Each table block along a side allows 512 blocks of map range, so a table 3 blocks wide
     * covers up to 1536.
     */
    public static final int MAP_RANGE_PER_TABLE_BLOCK = 512;
    /**
     * 128 × 128 = 16384 bytes, one byte per pixel.
     */
    public static final int MAP_SNAPSHOT_SIZE = 128;
    public static final int MAP_SNAPSHOT_PIXELS = MAP_SNAPSHOT_SIZE * MAP_SNAPSHOT_SIZE;

    /**
     * A null value is read as this block's own position.
     */
    private BlockPos controllerPos;
    private int tableWidth = 1;
    private int tableDepth = 1;
    private MapGridDefinition definition = MapGridDefinition.empty();
    private byte[] mapSnapshot = new byte[0];
    private boolean mapSnapshotComplete;
    /**
     * Snapshots saved under any other version are discarded on load.
     */
    private static final int MAP_SNAPSHOT_VERSION = 2;

    public MapTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAP_TABLE.get(), pos, state);
        this.controllerPos = pos;
    }

    public BlockPos controllerPos() {
        return controllerPos == null ? worldPosition : controllerPos;
    }

    public boolean isController() {
        return worldPosition.equals(controllerPos());
    }

    public int tableWidth() {
        // Member blocks report 0.
        return isController() ? tableWidth : 0;
    }

    public int tableDepth() {
        return isController() ? tableDepth : 0;
    }

    public int maximumWidthBlocks() {
        // Never below one block's range, so a member block still yields 512.
        return Math.max(1, tableWidth()) * MAP_RANGE_PER_TABLE_BLOCK;
    }

    public int maximumDepthBlocks() {
        return Math.max(1, tableDepth()) * MAP_RANGE_PER_TABLE_BLOCK;
    }

    public MapGridDefinition definition() {
        return isController() ? definition : MapGridDefinition.empty();
    }

    public boolean hasMapSnapshot() {
        return isController() && mapSnapshot.length == MAP_SNAPSHOT_PIXELS;
    }

    public boolean isMapSnapshotComplete() {
        return hasMapSnapshot() && mapSnapshotComplete;
    }

    public byte[] mapSnapshot() {
        // The controller gets its internal array back, not a copy.
        return isController() ? mapSnapshot : new byte[0];
    }

    boolean selectionFits(int startX, int startZ, int endX, int endZ) {
        // Inclusive extents in either corner order: 0..511 is 512 blocks, which fits a 1-wide
        // table.
        long width = Math.abs((long) endX - startX) + 1L;
        long depth = Math.abs((long) endZ - startZ) + 1L;
        return width >= 1L
                && depth >= 1L
                && width <= maximumWidthBlocks()
                && depth <= maximumDepthBlocks();
    }

    /**
     * Rechecks stored bounds against the current table size, for example after the table shrinks.
     * An unconfigured definition always fits.
     */
    public boolean definitionFits() {
        return !definition.configured()
                || selectionFits(
                        definition.startX(),
                        definition.startZ(),
                        definition.endX(),
                        definition.endZ());
    }

    boolean configure(
            String name,
            String dimension,
            int startX,
            int startZ,
            int endX,
            int endZ,
            int columns,
            int rows) {
        // Bad input is rejected here rather than clamped the way MapGridDefinition.create would
        // clamp it. Only the controller accepts it.
        if (!isController() || !selectionFits(startX, startZ, endX, endZ)) {
            return false;
        }
        if (columns < 1
                || columns > MapGridDefinition.MAX_GRID_DIVISIONS
                || rows < 1
                || rows > MapGridDefinition.MAX_GRID_DIVISIONS) {
            return false;
        }
        String cleanName = name == null ? "" : name.trim();
        if (cleanName.length() > MapGridDefinition.MAX_NAME_LENGTH) {
            return false;
        }
        // Reconfiguring keeps the existing map id; a new random id is made only on the first
        // configuration.
        UUID mapId = definition.configured() ? definition.mapId() : UUID.randomUUID();
        definition = MapGridDefinition.create(
                mapId,
                cleanName,
                dimension,
                startX,
                startZ,
                endX,
                endZ,
                columns,
                rows);
        // The area may have changed while the map identity is kept, so any
        // rendered snapshot is stale.
        mapSnapshot = new byte[0];
        mapSnapshotComplete = false;
        changedAndSync();
        return true;
    }

    boolean installMapSnapshot(
            UUID mapId,
            MapGridDefinition expectedDefinition,
            byte[] snapshot,
            boolean complete) {
        // The id and the whole definition must match, so a snapshot rendered for an earlier area
        // under the same id is refused. Only a full-size array is accepted.
        if (!isController()
                || !definition.configured()
                || !definition.mapId().equals(mapId)
                || !definition.equals(expectedDefinition)
                || snapshot == null
                || snapshot.length != MAP_SNAPSHOT_PIXELS) {
            return false;
        }
        // Cloning means later changes to the caller's array do not reach the stored snapshot.
        mapSnapshot = snapshot.clone();
        mapSnapshotComplete = complete;
        changedAndSync();
        return true;
    }

    void assignStructure(
            BlockPos controllerPos,
            int width,
            int depth,
            MapGridDefinition definition) {
        // The old state is captured first so the check below can decide whether the snapshot
        // survives.
        MapGridDefinition previousDefinition = this.definition;
        byte[] previousMapSnapshot = mapSnapshot;
        boolean previousSnapshotComplete = mapSnapshotComplete;
        this.controllerPos = controllerPos;
        // The block becomes the controller only when the given controller position is its own.
        if (worldPosition.equals(controllerPos)) {
            this.tableWidth = Math.clamp(width, 1, MAX_MAP_TABLE_WIDTH);
            this.tableDepth = Math.clamp(depth, 1, MAX_MAP_TABLE_DEPTH);
            this.definition = definition == null
                    ? MapGridDefinition.empty()
                    : definition;
            // The snapshot is kept only while the definition is unchanged.
            this.mapSnapshot = this.definition.equals(previousDefinition)
                    && previousMapSnapshot.length == MAP_SNAPSHOT_PIXELS
                    ? previousMapSnapshot
                    : new byte[0];
            // The completion flag survives only together with a kept snapshot.
            this.mapSnapshotComplete = mapSnapshot.length == MAP_SNAPSHOT_PIXELS
                    && previousSnapshotComplete;
        } else {
            // Members drop all controller data.
            this.tableWidth = 0;
            this.tableDepth = 0;
            this.definition = MapGridDefinition.empty();
            this.mapSnapshot = new byte[0];
            this.mapSnapshotComplete = false;
        }
        changedAndSync();
    }

    /**
     * The resolver is refreshed after setChanged. The same block state is sent as old and new with
     * UPDATE_CLIENTS, which makes clients request the new data.
     */
    private void changedAndSync() {
        setChanged();
        MapGridResolver.refresh(this);
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registers the loaded table in the resolver index; setRemoved unregisters it before the
        // removal completes.
        MapGridResolver.refresh(this);
    }

    @Override
    public void setRemoved() {
        MapGridResolver.remove(this);
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Every block saves its controller position; the rest is saved only by the controller.
        tag.putLong("Controller", controllerPos().asLong());
        if (isController()) {
            tag.putInt("TableWidth", tableWidth);
            tag.putInt("TableDepth", tableDepth);
            if (definition.configured()) {
                tag.put("MapDefinition", definition.save());
            }
            // Only a full-size snapshot is saved, together with its completion flag and version.
            if (mapSnapshot.length == MAP_SNAPSHOT_PIXELS) {
                tag.putByteArray("MapSnapshot", mapSnapshot);
                tag.putBoolean("MapSnapshotComplete", mapSnapshotComplete);
                tag.putInt("MapSnapshotVersion", MAP_SNAPSHOT_VERSION);
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without Controller makes the block its own controller.
        controllerPos = tag.contains("Controller")
                ? BlockPos.of(tag.getLong("Controller"))
                : worldPosition;
        if (worldPosition.equals(controllerPos)) {
            tableWidth = Math.clamp(
                    tag.contains("TableWidth") ? tag.getInt("TableWidth") : 1,
                    1,
                    MAX_MAP_TABLE_WIDTH);
            tableDepth = Math.clamp(
                    tag.contains("TableDepth") ? tag.getInt("TableDepth") : 1,
                    1,
                    MAX_MAP_TABLE_DEPTH);
            definition = tag.contains("MapDefinition")
                    ? MapGridDefinition.load(tag.getCompound("MapDefinition"))
                    : MapGridDefinition.empty();
            byte[] snapshot = tag.contains("MapSnapshot")
                    ? tag.getByteArray("MapSnapshot")
                    : new byte[0];
            // getInt reads 0 for an absent key, so a tag without MapSnapshotVersion loses its
            // snapshot.
            boolean currentSnapshotFormat =
                    tag.getInt("MapSnapshotVersion") == MAP_SNAPSHOT_VERSION;
            mapSnapshot = currentSnapshotFormat && snapshot.length == MAP_SNAPSHOT_PIXELS
                    ? snapshot
                    : new byte[0];
            // Completion counts only when the snapshot was kept.
            mapSnapshotComplete = mapSnapshot.length == MAP_SNAPSHOT_PIXELS
                    && tag.getBoolean("MapSnapshotComplete");
        } else {
            tableWidth = 0;
            tableDepth = 0;
            definition = MapGridDefinition.empty();
            mapSnapshot = new byte[0];
            mapSnapshotComplete = false;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Clients receive the same fields that are saved, including the snapshot bytes.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Spans the table's width and depth from this block and rises just over one block. Member
     * blocks get a 1×1 box.
     */
    public AABB mapRenderBounds() {
        int width = Math.max(1, tableWidth());
        int depth = Math.max(1, tableDepth());
        return new AABB(
                worldPosition.getX(),
                worldPosition.getY(),
                worldPosition.getZ(),
                worldPosition.getX() + width,
                worldPosition.getY() + 1.01D,
                worldPosition.getZ() + depth);
    }
}
