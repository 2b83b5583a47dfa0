/*
 * Draws the current FPV observation mode as a translated label at GUI position (14, 66), picking
 * the mode name key by switching on FpvObservationClient.mode().
 */
package com.example.blankmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class ObservationHudRenderer {
    private ObservationHudRenderer() {
    }

    public static void renderMode(GuiGraphics graphics, Minecraft minecraft, int color) {
        // The switch expression must list every mode constant, or it will not compile.
        String key = switch (FpvObservationClient.mode()) {
            case NORMAL -> "hud.blankmod.fpv.mode.normal";
            case LOW_LIGHT -> "hud.blankmod.fpv.mode.low_light";
            case THERMAL -> "hud.blankmod.fpv.mode.thermal";
        };
        graphics.drawString(minecraft.font,
                Component.translatable("hud.blankmod.fpv.mode", Component.translatable(key)),
                14, 66, color, false);
    }
}
