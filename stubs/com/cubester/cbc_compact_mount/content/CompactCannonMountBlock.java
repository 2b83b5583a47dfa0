// Stand-in for CBC Compact Mount (com.cubester.cbc_compact_mount), written for blankmod.
package com.cubester.cbc_compact_mount.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;

/** Compact mount: the cannon sits right on top; a scheduled tick reassembles it. */
public class CompactCannonMountBlock extends CannonMountBlock {
    public CompactCannonMountBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CompactCannonMountBlockEntity(pos, state);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof CompactCannonMountBlockEntity mount)) return;
        float yaw = mount.getYaw(), pitch = mount.getPitch();
        mount.disassemble();
        if (mount.assemble()) {
            mount.setYaw(yaw);
            mount.setPitch(pitch);
        }
    }
}
