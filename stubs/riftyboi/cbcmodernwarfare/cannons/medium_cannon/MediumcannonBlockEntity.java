// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannons.ItemCannonBehavior;
import riftyboi.cbcmodernwarfare.index.CBCMWBlocks;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;

public class MediumcannonBlockEntity extends BlockEntity implements IMediumcannonBlockEntity {
    private final ItemCannonBehavior cannonBehavior = new ItemCannonBehavior(stack -> stack.getItem() instanceof MediumcannonAmmoItem);

    public MediumcannonBlockEntity(BlockPos pos, BlockState state) {
        this(CBCMWBlocks.MEDIUMCANNON_ENTITY, pos, state);
    }

    protected MediumcannonBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public ItemCannonBehavior cannonBehavior() { return cannonBehavior; }
}
