// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannons.ItemCannonBehavior;
import rbasamoyai.createbigcannons.index.CBCBlockEntities;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;

public class AutocannonBlockEntity extends BlockEntity {
    private final ItemCannonBehavior cannonBehavior = new ItemCannonBehavior(stack -> stack.getItem() instanceof AutocannonAmmoItem);

    public AutocannonBlockEntity(BlockPos pos, BlockState state) {
        this(CBCBlockEntities.AUTOCANNON, pos, state);
    }

    protected AutocannonBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemCannonBehavior cannonBehavior() { return cannonBehavior; }
}
