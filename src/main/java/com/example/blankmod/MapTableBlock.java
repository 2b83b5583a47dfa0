/*
 * Block for a multi-block map table. Its PART state records the block's role in a structure and
 * starts as SINGLE. All structure work goes through MapTableStructureManager. Placement reports
 * the new block. Removal first asks the manager which blocks remain, lets super remove this block,
 * and then refreshes those remaining blocks. Use finds the controlling table entity for the
 * clicked block and opens MapTableMenu on it.
 */
package com.example.blankmod;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class MapTableBlock extends BaseEntityBlock {
    public static final MapCodec<MapTableBlock> CODEC = simpleCodec(MapTableBlock::new);
    /**
     * The values come from MapTablePart, with SINGLE as the default.
     */
    public static final EnumProperty<MapTablePart> PART = EnumProperty.create("part", MapTablePart.class);

    public MapTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(PART, MapTablePart.SINGLE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MapTableBlockEntity(pos, state);
    }

    // Called once the placed block and its block entity exist.
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Structure updates run only on the server.
        if (level instanceof ServerLevel serverLevel) {
            MapTableStructureManager.onPlaced(serverLevel, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // PART changes keep the same block and must not re-enter the structure hooks.
        if (state.is(newState.getBlock()) || !(level instanceof ServerLevel serverLevel)) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }
        // onRemoving runs while this block and its entity still exist and returns the positions to
        // refresh afterwards.
        Set<BlockPos> rest = MapTableStructureManager.onRemoving(serverLevel, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
        // The refresh runs after super.onRemove so the manager sees this block as gone.
        MapTableStructureManager.refreshAround(serverLevel, rest);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Clicking a table with no resolvable controller opens nothing, though the method
            // still reports success.
            MapTableBlockEntity controller = MapTableStructureManager.resolveController(level, pos);
            if (controller != null) {
                // The server menu gets the clicked position and the controller, and writeOpenData
                // sends both to the client.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inventory, ignored) -> new MapTableMenu(id, inventory, pos, controller),
                        state.getBlock().getName()), buffer -> MapTableMenu.writeOpenData(buffer, pos, controller));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
