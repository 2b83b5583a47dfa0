// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.contraptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** Blocks taken out of the level, keyed by position relative to the anchor; their block entities go along. */
public abstract class Contraption {
    public Map<BlockPos, BlockEntity> presentBlockEntities = new HashMap<>();
    protected Map<BlockPos, StructureBlockInfo> blocks = new HashMap<>();
    public BlockPos anchor;

    public Map<BlockPos, StructureBlockInfo> getBlocks() { return blocks; }

    public BlockEntity getBlockEntityClientSide(BlockPos localPos) { return presentBlockEntities.get(localPos); }

    protected void addBlocks(Level level, BlockPos anchor, Collection<BlockPos> positions) {
        this.anchor = anchor.immutable();
        for (BlockPos pos : positions) {
            BlockPos local = pos.subtract(anchor);
            BlockState state = level.getBlockState(pos);
            BlockEntity be = level.getBlockEntity(pos);
            blocks.put(local, new StructureBlockInfo(local, state, be == null ? null : be.saveWithFullMetadata(level.registryAccess())));
            if (be != null) presentBlockEntities.put(local, be);
        }
        for (BlockPos pos : positions)
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
    }

    /** Puts the blocks back at the anchor, with the current data of their block entities. */
    public void addBlocksToWorld(Level level) {
        // Blocks return unrotated, at the anchor plus their stored offsets, whereas Create's
        // addBlocksToWorld takes a StructureTransform that can rotate and move them first.
        for (StructureBlockInfo info : blocks.values()) {
            BlockPos pos = anchor.offset(info.pos());
            level.setBlock(pos, info.state(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
            BlockEntity present = presentBlockEntities.get(info.pos());
            CompoundTag data = present != null ? present.saveWithFullMetadata(level.registryAccess()) : info.nbt();
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null && data != null) be.loadWithComponents(data, level.registryAccess());
        }
        blocks.clear();
        presentBlockEntities.clear();
    }
}
