/*
 * Builds a loaded cannon on a mount and fires it with redstone. It checks that the muzzle-effect
 * payload reaches the nearby player with the barrel's direction but not a player 300 blocks away.
 * It also checks that a saved-and-reloaded copy of the shell joining the level does not send a
 * second payload. muzzle reads what NetworkRegistry recorded as sent to one player.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.IBigCannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCBlocks;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

class MuzzleEffectsTest {
    private static List<SoundWheelNetworking.CannonMuzzlePayload> muzzle(ServerPlayer player) {
        // Keeps only the CannonMuzzlePayloads among the payloads recorded for the player's UUID,
        // in send order.
        return NetworkRegistry.sentTo(player.getUUID()).stream().filter(SoundWheelNetworking.CannonMuzzlePayload.class::isInstance)
                .map(SoundWheelNetworking.CannonMuzzlePayload.class::cast).toList();
    }

    @Test
    void aFiredShellSendsTheMuzzleEffectOnceToPlayersInRange() {
        Game g = new Game();
        ServerPlayer far = g.host.addPlayer("Far");
        far.setPos(300.5, 64, 0.5);
        BlockPos mount = new BlockPos(0, 64, 0);
        g.level.setBlockAndUpdate(mount, CBCBlocks.CANNON_MOUNT.defaultBlockState());
        // Loads for the three cannon blocks in order: powder in the end block, the HE shell in the
        // next, the last left empty.
        BlockState[] load = {CBCBlocks.POWDER_CHARGE.defaultBlockState(), CBCBlocks.HE_SHELL.defaultBlockState(), Blocks.AIR.defaultBlockState()};
        for (int i = 0; i < load.length; i++) {
            BlockPos at = mount.above(2).south(i);
            // Two above the mount, running south from the mount: index 0 is the cannon end and the
            // rest are barrels. All face south, which is why the expected muzzle direction is (0,
            // 0, 1).
            g.level.setBlockAndUpdate(at, (i == 0 ? CBCBlocks.CAST_IRON_CANNON_END : CBCBlocks.CAST_IRON_CANNON_BARREL).defaultBlockState().setValue(BlockStateProperties.FACING, Direction.SOUTH));
            ((IBigCannonBlockEntity) g.level.getBlockEntity(at)).cannonBehavior().loadBlock(new StructureBlockInfo(BlockPos.ZERO, load[i], null));
        }
        // Assembly must succeed, or there is no cannon to fire.
        assertTrue(((CannonMountBlockEntity) g.level.getBlockEntity(mount)).assemble());
        // Drops payloads recorded during setup so only those caused by the shot are read.
        NetworkRegistry.clearSent();
        // A redstone block beside the mount fires the cannon within this update; the payload is
        // checked with no tick in between.
        g.level.setBlockAndUpdate(mount.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(new Vec3(0, 0, 1), muzzle(g.player).getFirst().direction());
        assertEquals(List.of(), muzzle(far));
        // The shell saved and loaded again (a chunk reload) joins once more: no second effect.
        AbstractCannonProjectile shell = g.level.getEntitiesOfClass(AbstractCannonProjectile.class, new AABB(mount).inflate(9)).getFirst();
        Entity copy = shell.getType().create(g.level);
        copy.load(shell.saveWithoutId(new CompoundTag()));
        shell.discard();
        g.level.addFreshEntity(copy);
        g.tick(15); // also lets the client's cannon-fire shake run out
        // After the copy has joined and 15 ticks have run, the player has still received exactly
        // one muzzle payload.
        assertEquals(1, muzzle(g.player).size());
    }
}
