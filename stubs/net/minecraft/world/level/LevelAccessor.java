// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    RandomSource getRandom();
    MinecraftServer getServer();
    long getGameTime();
    void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
    void levelEvent(Player player, int type, BlockPos pos, int data);
    void scheduleTick(BlockPos pos, Block block, int delay);
    void blockUpdated(BlockPos pos, Block block);
    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    default void neighborShapeChanged(Direction direction, BlockState state, BlockPos pos, BlockPos neighborPos, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        Block.updateOrDestroy(old, old.updateShape(direction, state, this, pos, neighborPos), this, pos, flags, recursionLeft);
    }
}
