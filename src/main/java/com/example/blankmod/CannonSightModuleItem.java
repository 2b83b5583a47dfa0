/*
 * Binds a cannon to a sight-module item when the player uses the item on a block that resolves to
 * a cannon, and reads that binding back for the tooltip and for other callers. Storing, looking up
 * and formatting the reference are all delegated to ArtilleryExpertGogglesItem, so this class only
 * decides when to write the binding and how to present it.
 */
package com.example.blankmod;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

/// A cannon sight module. Applying this item to a cannon stores a reference to that cannon in the
/// module's data, replacing any previously bound cannon.
public final class CannonSightModuleItem extends Item {
    public CannonSightModuleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ArtilleryExpertGogglesItem.CannonReference reference = ArtilleryExpertGogglesItem.cannonReference(
                context.getLevel(),
                context.getClickedPos());
        // Blocks that yield no cannon reference make the use pass, so other interactions with the
        // clicked block or the held item still get their turn.
        if (reference == null) {
            return InteractionResult.PASS;
        }
        // The stack data is written only on the server, and the player message is sent only there
        // too; the client skips both and just reports success.
        if (!context.getLevel().isClientSide) {
            ArtilleryExpertGogglesItem.replaceCannonReferences(
                    context.getItemInHand(),
                    List.of(reference));
            Player player = context.getPlayer();
            if (player != null) {
                // The true flag shows the message in the action bar rather than in chat, and a
                // null player simply gets no message.
                player.displayClientMessage(
                        Component.translatable("message.blankmod.cannon_sight.bound")
                                .withStyle(ChatFormatting.AQUA),
                        true);
            }
        }
        // This returns SUCCESS on the client and CONSUME on the server, so the accepted use plays
        // the hand swing only once.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        ArtilleryExpertGogglesItem.CannonReference reference = cannonReference(stack);
        // An unbound module shows only the binding hint and skips the install hint.
        if (reference == null) {
            tooltip.add(Component.translatable("tooltip.blankmod.cannon_sight.bind_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.translatable(
                        "tooltip.blankmod.cannon_sight.bound",
                        ArtilleryExpertGogglesItem.formatTooltipPosition(context.level(), reference))
                .withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("tooltip.blankmod.cannon_sight.install_hint")
                .withStyle(ChatFormatting.GRAY));
    }

    public static ArtilleryExpertGogglesItem.CannonReference cannonReference(ItemStack stack) {
        // Any other item yields null even if it carries cannon references, so callers may pass
        // arbitrary stacks.
        if (!stack.is(ModItems.CANNON_SIGHT_MODULE.get())) {
            return null;
        }
        List<ArtilleryExpertGogglesItem.CannonReference> references
                = ArtilleryExpertGogglesItem.cannonReferences(stack);
        // Only the first stored reference counts, and useOn always writes a one-element list.
        return references.isEmpty() ? null : references.getFirst();
    }
}
