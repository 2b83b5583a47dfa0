// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override public final ItemStack dispense(BlockSource source, ItemStack stack) {
        ItemStack result = execute(source, stack);
        // Minecraft fires level events for the dispense sound and smoke here, but this stub fires
        // none.
        playSound(source);
        playAnimation(source, source.state().getValue(DispenserBlock.FACING));
        return result;
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction direction = source.state().getValue(DispenserBlock.FACING);
        spawnItem(source.level(), stack.split(1), 6, direction, DispenserBlock.getDispensePosition(source));
        return stack;
    }

    public static void spawnItem(Level level, ItemStack stack, int speed, Direction direction, Position position) {
        double y = position.y() - (direction.getAxis() == Direction.Axis.Y ? 0.125 : 0.15625);
        ItemEntity item = new ItemEntity(level, position.x(), y, position.z(), stack);
        double v = level.random.nextDouble() * 0.1 + 0.2;
        item.setDeltaMovement(level.random.triangle(direction.getStepX() * v, 0.0172275 * speed), level.random.triangle(0.2, 0.0172275 * speed), level.random.triangle(direction.getStepZ() * v, 0.0172275 * speed));
        level.addFreshEntity(item);
    }

    // Sound and dispenser animation are sinks here.
    protected void playSound(BlockSource source) {}
    protected void playAnimation(BlockSource source, Direction direction) {}
}
