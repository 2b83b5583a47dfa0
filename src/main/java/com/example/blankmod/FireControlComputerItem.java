/*
 * This block item can carry a default cannon binding. Using it on a block that
 * ArtilleryExpertGogglesItem.cannonReference resolves stores that reference in the stack's custom
 * data on the server instead of placing the block. Any other target falls through to normal
 * placement. The static readers decode the same keys, and defaultPredictionKeys collects the bound
 * keys from every slot of a player's inventory.
 */
package com.example.blankmod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public final class FireControlComputerItem extends BlockItem {
    /**
     * These are the custom-data key names. The writer in useOn and the readers below must agree on
     * them.
     */
    private static final String DEFAULT_CANNON_KEY = "BlankModDefaultCannonKey";
    private static final String DEFAULT_CANNON_DIMENSION = "BlankModDefaultCannonDimension";
    private static final String DEFAULT_CANNON_POSITION = "BlankModDefaultCannonPosition";
    private static final String DEFAULT_CANNON_STRUCTURE = "BlankModDefaultCannonStructure";

    public FireControlComputerItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ArtilleryExpertGogglesItem.CannonReference reference = ArtilleryExpertGogglesItem.cannonReference(
            context.getLevel(),
            context.getClickedPos());
        // A click that resolves to no cannon falls through to ordinary block placement.
        if (reference == null) {
            return super.useOn(context);
        }

        // The binding is written only on the server. sidedSuccess reports success on both sides
        // and no block is placed.
        if (!context.getLevel().isClientSide) {
            CustomData.update(DataComponents.CUSTOM_DATA, context.getItemInHand(), tag -> {
                tag.putUUID(DEFAULT_CANNON_KEY, reference.key());
                tag.putString(DEFAULT_CANNON_DIMENSION, reference.dimension());
                tag.putLong(DEFAULT_CANNON_POSITION, reference.position());
                tag.putString(DEFAULT_CANNON_STRUCTURE, reference.structureId());
            });
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(
                    Component.translatable("message.blankmod.fire_control.default_bound").withStyle(ChatFormatting.AQUA),
                    true);
            }
        }

        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        List<Component> tooltip,
        TooltipFlag flag) {
        // The tooltip shows the bound line when the stack holds a cannon key and the bind hint
        // otherwise.
        tooltip.add(Component.translatable(defaultPredictionKey(stack) == null
            ? "tooltip.blankmod.fire_control.bind_hint"
            : "tooltip.blankmod.fire_control.bound")
            .withStyle(defaultPredictionKey(stack) == null ? ChatFormatting.DARK_GRAY : ChatFormatting.AQUA));
    }

    public static UUID defaultPredictionKey(ItemStack stack) {
        // Stacks of any other item yield null, even if they carry the same custom-data keys.
        if (!stack.is(ModItems.FIRE_CONTROL_COMPUTER.get())) {
            return null;
        }

        // The tag is read from a copy, so the stack's data is not modified.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(DEFAULT_CANNON_KEY) ? tag.getUUID(DEFAULT_CANNON_KEY) : null;
    }

    public static ArtilleryExpertGogglesItem.CannonReference defaultCannon(ItemStack stack) {
        if (!stack.is(ModItems.FIRE_CONTROL_COMPUTER.get())) {
            return null;
        }

        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Only the key and the dimension are required. A missing position reads as 0 and a missing
        // structure id as an empty string.
        if (!tag.hasUUID(DEFAULT_CANNON_KEY) || !tag.contains(DEFAULT_CANNON_DIMENSION)) {
            return null;
        }

        return new ArtilleryExpertGogglesItem.CannonReference(
            tag.getUUID(DEFAULT_CANNON_KEY),
            tag.getString(DEFAULT_CANNON_DIMENSION),
            tag.getLong(DEFAULT_CANNON_POSITION),
            tag.getString(DEFAULT_CANNON_STRUCTURE));
    }

    public static Set<UUID> defaultPredictionKeys(Player player) {
        Set<UUID> keys = new HashSet<>();
        // Every slot of the inventory container is scanned. Duplicate keys collapse in the set,
        // and the result is an unmodifiable copy that is empty when nothing is bound.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            UUID key = defaultPredictionKey(player.getInventory().getItem(slot));
            if (key != null) {
                keys.add(key);
            }
        }
        return Set.copyOf(keys);
    }
}
