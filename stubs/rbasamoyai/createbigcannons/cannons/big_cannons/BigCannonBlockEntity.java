// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.big_cannons;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.index.CBCBlockEntities;

public class BigCannonBlockEntity extends BlockEntity implements IBigCannonBlockEntity {
    private final BigCannonBehavior cannonBehavior = new BigCannonBehavior();

    public BigCannonBlockEntity(BlockPos pos, BlockState state) {
        super(CBCBlockEntities.CANNON, pos, state);
    }

    @Override
    public BigCannonBehavior cannonBehavior() { return cannonBehavior; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        cannonBehavior.write(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        cannonBehavior.read(tag, registries);
    }
}
