// Stand-in for CBC Compact Mount (com.cubester.cbc_compact_mount), written for blankmod.
package com.cubester.cbc_compact_mount.content;

import com.cubester.cbc_compact_mount.CBCCompactMount;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;

public class CompactCannonMountBlockEntity extends CannonMountBlockEntity {
    public CompactCannonMountBlockEntity(BlockPos pos, BlockState state) {
        super(CBCCompactMount.COMPACT_MOUNT_ENTITY, pos, state);
    }

    @Override
    public BlockPos getAssemblyPos() { return worldPosition.above(); }

    @Override
    public void tick() {
        super.tick();
    }
}
