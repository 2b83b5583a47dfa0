// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter, SignalGetter {
    boolean isClientSide();
    RegistryAccess registryAccess();
    int getHeight(Heightmap.Types type, int x, int z);
    default int getSeaLevel() { return 63; }
    default boolean hasChunkAt(BlockPos pos) { return hasChunkAt(pos.getX(), pos.getZ()); }
    /**
     * This is always true here, whereas Minecraft reports whether the chunk holding that column is
     * loaded.
     */
    default boolean hasChunkAt(int x, int z) { return true; }
    // Sky light reaches down to the top motion-blocking block.
    @Override
    default int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return getLightEmission(pos);
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
    }
}
