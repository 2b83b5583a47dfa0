/*
 * A directional camera module block whose block entity does the work. Only the server ticks it,
 * and its per-side signal is the block's redstone output. Using the artillery goggles on it binds
 * or unbinds the camera on that goggle stack; other uses fall through to useWithoutItem, which
 * opens the settings menu. Facing comes from the clicked face at placement.
 */
package com.example.blankmod;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class ObservationCameraModuleBlock extends BaseEntityBlock {
    /**
     * Returned by codec(); it rebuilds the block from its properties alone.
     */
    public static final MapCodec<ObservationCameraModuleBlock> CODEC = simpleCodec(ObservationCameraModuleBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public ObservationCameraModuleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default; placement replaces it with the clicked face, so a module
        // placed on top of a block faces UP.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ObservationCameraBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks. createTickerHelper also gives null when the requested type is not
        // the module's type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.OBSERVATION_CAMERA_MODULE.get(),
                ObservationCameraBlockEntity::serverTick);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Makes neighbouring redstone query getSignal for this block.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The game passes the direction from the querying neighbour towards this block, so its
        // opposite is the module's own side facing that neighbour. A neighbour to the east asks
        // with WEST and gets signalForSide(EAST). A missing block entity gives 0.
        return level.getBlockEntity(pos) instanceof ObservationCameraBlockEntity camera
                ? camera.signalForSide(direction.getOpposite())
                : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power equals weak power, so a block touching the module is strongly powered and
        // passes the signal on to its own neighbours.
        return getSignal(state, level, pos, direction);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Binding runs on the server only; the client just returns the success result.
        if (level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof ObservationCameraBlockEntity camera) {
            String result;
            // Goggles that already hold this module id unbind it. Otherwise captureInstallation
            // must succeed before bindCamera is tried. The result selects the message key suffix,
            // which is shown on the action bar.
            if (StahlhelmDeviceManager.contains(stack, ObservationDeviceReference.DeviceType.CAMERA, camera.moduleId())) {
                StahlhelmDeviceManager.unbindCamera(stack, camera.moduleId());
                result = "unbound";
            } else if (!camera.captureInstallation(serverLevel)) {
                result = "no_structure";
            } else {
                result = StahlhelmDeviceManager.bindCamera(stack, camera, serverLevel) ? "bound" : "bind_failed";
            }
            player.displayClientMessage(Component.translatable("message.blankmod.observation_camera." + result), true);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so a goggle use
        // never falls through to useWithoutItem.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ObservationCameraBlockEntity camera) {
            // The position written here is what the client constructor of ObservationCameraMenu
            // reads, while the server copy gets the block entity directly.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inventory, ignored) -> new ObservationCameraMenu(id, inventory, camera),
                    state.getBlock().getName()), buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
