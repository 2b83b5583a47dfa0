/*
 * An item that stores one bound drone UUID in its custom-data component. On the server, sneak-use
 * opens a frequency menu for that drone, and a plain use toggles FPV control through
 * FpvControlManager. The static helpers read and write the binding and ignore stacks that are not
 * this item; findDrone resolves the UUID to a loaded FpvDroneEntity. The tooltip reports whether
 * the bound drone can currently be found.
 */
package com.example.blankmod;

import com.example.blankmod.client.FpvClient;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class FpvRemoteControllerItem extends Item {
    /**
     * The custom-data key under which the bound drone UUID is kept.
     */
    private static final String BOUND_DRONE = "FpvBoundDrone";

    public FpvRemoteControllerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server does any work. The client still returns the sided success, so the hand
        // swing plays.
        if (player instanceof ServerPlayer serverPlayer) {
            UUID droneId = boundDrone(stack);
            if (player.isShiftKeyDown()) {
                FpvDroneEntity drone = findDrone(serverPlayer.serverLevel(), droneId);
                // The menu opens only if the drone is loaded in this level and canBeControlledBy
                // accepts the player. An unbound stack gives a null id, so findDrone returns null
                // and nothing happens.
                if (drone != null && drone.canBeControlledBy(player.getUUID())) {
                    // The buffer lambda writes the opening data the client menu reads: the hand,
                    // TARGET_DRONE, a null slot, the drone's current frequency and a true flag.
                    serverPlayer.openMenu(new SimpleMenuProvider(
                            (id, inventory, ignored) -> ArtilleryFrequencyMenu.forDrone(id, inventory, hand, drone),
                            Component.translatable("screen.blankmod.frequency.drone_title")
                    ), buffer -> ArtilleryFrequencyMenu.writeOpenData(buffer, hand, ArtilleryFrequencyMenu.TARGET_DRONE, null,
                            drone.broadcastFrequencyCentiHz(), true));
                }
            } else {
                // A plain use passes only the hand; the bound id is not checked here.
                FpvControlManager.toggle(serverPlayer, hand);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UUID id = boundDrone(stack);
        if (id == null) {
            tooltip.add(Component.translatable("tooltip.blankmod.fpv.unbound").withStyle(ChatFormatting.GRAY));
            return;
        }
        Level level = context.level();
        // The lookup depends on the side: a server level searches by entity id, a client level
        // asks FpvClient, and with no level the drone is null, so the tooltip shows signal lost.
        FpvDroneEntity drone = level instanceof ServerLevel server ? findDrone(server, id)
                : level != null && level.isClientSide ? FpvClient.findDrone((ClientLevel) level, id) : null;
        if (drone != null) {
            tooltip.add(Component.translatable("tooltip.blankmod.fpv.bound", drone.shortId()).withStyle(ChatFormatting.AQUA));
        } else {
            // shortId keeps the first eight characters; for example, a UUID beginning "123e4567-"
            // shows as "123E4567".
            tooltip.add(Component.translatable("tooltip.blankmod.fpv.signal_lost", shortId(id)).withStyle(ChatFormatting.RED));
        }
        tooltip.add(Component.translatable("tooltip.blankmod.fpv.frequency_hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Does nothing for other items. putUUID overwrites the key, so a new binding replaces any
     * earlier one.
     */
    public static void bind(ItemStack stack, UUID droneId) {
        if (!stack.is(ModItems.FPV_REMOTE_CONTROLLER.get())) {
            return;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID(BOUND_DRONE, droneId));
    }

    public static UUID boundDrone(ItemStack stack) {
        if (!stack.is(ModItems.FPV_REMOTE_CONTROLLER.get())) {
            return null;
        }
        // A stack with no custom data reads as an empty tag, so boundDrone returns null.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(BOUND_DRONE) ? tag.getUUID(BOUND_DRONE) : null;
    }

    /**
     * Returns false for unbound stacks, other items, or a null droneId.
     */
    public static boolean isBoundTo(ItemStack stack, UUID droneId) {
        UUID bound = boundDrone(stack);
        return bound != null && bound.equals(droneId);
    }

    /**
     * Returns null for a null id, an entity not loaded in this level, or an entity of another
     * type.
     */
    public static FpvDroneEntity findDrone(ServerLevel level, UUID id) {
        if (id == null) {
            return null;
        }
        return level.getEntity(id) instanceof FpvDroneEntity drone ? drone : null;
    }

    private static String shortId(UUID id) {
        return id.toString().substring(0, 8).toUpperCase(Locale.ROOT);
    }
}
