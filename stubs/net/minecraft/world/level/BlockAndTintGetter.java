// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

// No light engine in the stand-in: sky light is full, block light is the block's own emission.
public interface BlockAndTintGetter extends BlockGetter {
    default int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : getLightEmission(pos); }
}
