/*
 * Defines the placeable block for the fire-control computer and its server-side behaviour. The
 * block owns a FireControlComputerBlockEntity and has one boolean state property, IN_POSITION,
 * which starts false. On the server it installs a ticker that runs the entity's serverTick. When
 * the block is placed, it binds the new entity to the cannon stored on the placing item stack.
 * When a server player uses it with an empty hand, it opens a FireControlMenu and sends the block
 * position so the client can build its own copy of the menu.
 */
package com.example.blankmod;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class FireControlComputerBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, and codec() returns this instance.
     */
    public static final MapCodec<FireControlComputerBlock> CODEC = simpleCodec(FireControlComputerBlock::new);
    public static final BooleanProperty IN_POSITION = BooleanProperty.create("in_position");

    public FireControlComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // IN_POSITION must already be declared in createBlockStateDefinition, which the super
        // constructor runs before this line; otherwise setValue has no property to set.
        registerDefaultState(stateDefinition.any().setValue(IN_POSITION, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(IN_POSITION);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FireControlComputerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker. createTickerHelper hands back serverTick only when the
        // requested type is the registered fire-control type, and returns null for any other type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.FIRE_CONTROL_COMPUTER.get(),
                FireControlComputerBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Binding runs only on the server, and only when the entity at pos really is a computer.
        // The cannon comes from data carried on the placed stack.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FireControlComputerBlockEntity computer) {
            computer.bind(FireControlComputerItem.defaultCannon(stack));
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof FireControlComputerBlockEntity computer) {
            // The server menu wraps the live block entity. The buffer lambda writes the position
            // that FireControlMenu's buffer constructor reads back with readBlockPos, so what is
            // written here and what is read there must stay in step.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inventory, ignored) -> new FireControlMenu(id, inventory, computer),
                    state.getBlock().getName()), buffer -> buffer.writeBlockPos(pos));
        }
        // Success is reported on both sides, including the client, where no menu is opened here.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
