// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, content == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        BlockPos pos = hit.getBlockPos();
        if (content == Fluids.EMPTY) {
            FluidState fluid = level.getFluidState(pos);
            if (!fluid.isSource() || fluid.getType().getBucket() == Items.AIR) return InteractionResultHolder.fail(stack);
            ItemStack filled = new ItemStack(fluid.getType().getBucket());
            // The hit block is replaced with air whatever it is; the game asks a BucketPickup
            // block for its fluid, so waterlogged blocks keep their block.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
            if (player.hasInfiniteMaterials()) { if (!player.getInventory().contains(filled)) player.getInventory().add(filled); return InteractionResultHolder.sidedSuccess(stack, level.isClientSide()); }
            stack.shrink(1);
            if (stack.isEmpty()) return InteractionResultHolder.sidedSuccess(filled, level.isClientSide());
            if (!player.getInventory().add(filled)) player.drop(filled, false);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        BlockPos target = level.getBlockState(pos).canBeReplaced(content) ? pos : pos.relative(hit.getDirection());
        if (!emptyContents(player, level, target, hit, stack)) return InteractionResultHolder.fail(stack);
        return InteractionResultHolder.sidedSuccess(getEmptySuccessItem(stack, player), level.isClientSide());
    }

    public static ItemStack getEmptySuccessItem(ItemStack bucketStack, Player player) {
        return !player.hasInfiniteMaterials() ? new ItemStack(Items.BUCKET) : bucketStack;
    }

    public boolean emptyContents(Player player, Level level, BlockPos pos, BlockHitResult result, ItemStack container) {
        if (!(content instanceof FlowingFluid)) return false;
        BlockState state = level.getBlockState(pos);
        boolean replaceable = state.canBeReplaced(content);
        if (!state.isAir() && !replaceable)
            return result != null && emptyContents(player, level, result.getBlockPos().relative(result.getDirection()), null, container);
        if (!level.isClientSide && replaceable && !state.liquid()) level.destroyBlock(pos, true);
        // Unlike the game, water does not evaporate in ultrawarm dimensions, and blocks that can
        // hold liquid are not waterlogged.
        return level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11) || state.getFluidState().isSource();
    }
}
