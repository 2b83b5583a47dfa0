/*
 * Registers a dispenser behaviour for the drone item that spawns a drone just past the dispenser
 * face. The drone faces the dispense direction and drifts along it at 0.12 blocks per tick.
 */
package com.example.blankmod;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

public final class FpvDispenserBehavior {
    private FpvDispenserBehavior() {
    }

    public static void register() {
        DispenserBlock.registerBehavior(ModItems.FPV_DRONE_ITEM.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                Direction direction = source.state().getValue(DispenserBlock.FACING);
                Position outlet = DispenserBlock.getDispensePosition(source);
                // Pushes the spawn point 0.45 further along the facing from the dispense position.
                Vec3 position = new Vec3(outlet.x(), outlet.y(), outlet.z())
                        .add(Vec3.atLowerCornerOf(direction.getNormal()).scale(0.45D));
                // Yaw is atan2(-x, z): east (x = 1, z = 0) gives -90 degrees, south (z = 1) gives
                // 0.
                float yaw = (float) Math.toDegrees(Math.atan2(-direction.getStepX(), direction.getStepZ()));
                Vec3 velocity = Vec3.atLowerCornerOf(direction.getNormal()).scale(0.12D);
                // If spawning fails the stack is returned unchanged, so no item is used up.
                if (source.level() instanceof ServerLevel server && FpvDroneItem.spawn(server, position, yaw, null, velocity) != null) {
                    stack.shrink(1);
                }
                return stack;
            }
        });
    }
}
