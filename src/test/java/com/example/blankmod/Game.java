package com.example.blankmod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.standin.StandInHost;

/** A new single-player game in the stand-in host, with the mod loaded as NeoForge loads it. */
final class Game {
    final StandInHost host = StandInHost.load();
    final ServerPlayer player = host.startGame();
    final ServerLevel level = host.level;
    final Minecraft client = host.client;

    /**
     * Advances the whole host by that many game ticks.
     */
    void tick(int ticks) {
        host.tick(ticks);
    }

    /** How many times one frame of the screen darkens the whole window, as its background does. */
    int backgroundsPerFrame(Screen screen) {
        int[] count = {0};
        // The overridden fill never calls super, so nothing is drawn. A fill counts only when it
        // covers the full window from (0, 0).
        screen.render(new GuiGraphics(client, client.renderBuffers().bufferSource()) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                if (minX == 0 && minY == 0 && maxX == screen.width && maxY == screen.height) count[0]++;
            }
        }, 0, 0, 0);
        return count[0];
    }

    /**
     * A hit at the centre of the given face, e.g. UP on (3, 64, 3) gives (3.5, 65, 3.5).
     */
    static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
    }
}
