// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (context.getPlayer() == null || !context.getPlayer().mayBuild() || !(state.getBlock() instanceof IWrenchable wrenchable))
            return super.useOn(context);
        // Sneaking makes no difference here; Create calls onSneakWrenched when the player sneaks.
        return wrenchable.onWrenched(state, context);
    }
}
