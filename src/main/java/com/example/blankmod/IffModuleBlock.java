/*
 * Block for the IFF module. It owns an IffModuleBlockEntity and opens the shared
 * ArtilleryFrequencyMenu in its IFF mode. When a server player uses it with an empty hand, the
 * server menu is built with forIff around the live entity. The open buffer carries the hand, the
 * TARGET_IFF kind, the block position, the stored frequency and the configured flag, so the client
 * screen starts from the saved values.
 */
package com.example.blankmod;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class IffModuleBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone.
     */
    public static final MapCodec<IffModuleBlock> CODEC = simpleCodec(IffModuleBlock::new);

    public IffModuleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IffModuleBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The menu opens only on the server, and only when the entity at pos is an IFF module.
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof IffModuleBlockEntity module) {
            // MAIN_HAND is always passed, because useWithoutItem receives no hand.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inventory, ignored) -> ArtilleryFrequencyMenu.forIff(id, inventory, module),
                    Component.translatable("screen.blankmod.frequency.iff_title")),
                    buffer -> ArtilleryFrequencyMenu.writeOpenData(buffer, InteractionHand.MAIN_HAND,
                            ArtilleryFrequencyMenu.TARGET_IFF, pos, module.frequencyCentiHz(),
                            module.hasConfiguredFrequency()));
        }
        // Success is reported on both sides, including the client, where nothing is opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
