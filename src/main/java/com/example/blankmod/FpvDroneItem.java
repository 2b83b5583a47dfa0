/*
 * Places a drone when the item is used, and exposes a static spawn helper that builds, positions
 * and adds a drone entity. The helper returns null on any failure so the caller can report failure
 * without consuming the item.
 */
package com.example.blankmod;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FpvDroneItem extends Item {
    public FpvDroneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            // The drone appears 1.35 blocks ahead of the player's eyes along the look direction.
            Vec3 spawnPosition = player.getEyePosition().add(player.getLookAngle().scale(1.35D));
            FpvDroneEntity drone = spawn(serverLevel, spawnPosition, player.getYRot(), player.getUUID(), Vec3.ZERO);
            if (drone == null) return InteractionResultHolder.fail(stack);
            // The stack shrinks only after a successful server-side spawn, and never for players
            // with infinite materials.
            if (!player.hasInfiniteMaterials()) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public static FpvDroneEntity spawn(ServerLevel level, Vec3 position, float yaw, UUID owner, Vec3 velocity) {
        FpvDroneEntity drone = ModEntities.FPV_DRONE.get().create(level);
        if (drone == null) return null;
        drone.setPos(position);
        drone.setYRot(yaw);
        drone.setCameraAngles(yaw, 0.0F);
        drone.setDeltaMovement(velocity);
        if (owner != null) drone.claimOwner(owner);
        // The space check uses the bounding box after setPos; a blocked spot or a refused add
        // returns null.
        if (!level.noCollision(drone, drone.getBoundingBox()) || !level.addFreshEntity(drone)) return null;
        return drone;
    }
}
