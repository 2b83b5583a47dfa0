/*
 * Tracks the current observation mode and swaps the game renderer's post effect to match. NORMAL
 * uses no effect, and LOW_LIGHT and THERMAL load the mod's post chains. The chain it loaded is
 * remembered, and the renderer's effect is shut down only while it is still that chain, so an
 * effect set by other code is left in place. activate resets to NORMAL, cycle advances, and
 * deactivate drops the owned effect.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

public final class FpvObservationClient {
    private static final ResourceLocation LOW_LIGHT = ResourceLocation.fromNamespaceAndPath("blankmod", "shaders/post/fpv_low_light.json");
    private static final ResourceLocation THERMAL = ResourceLocation.fromNamespaceAndPath("blankmod", "shaders/post/fpv_thermal.json");
    private static FpvObservationMode mode = FpvObservationMode.NORMAL;
    private static PostChain ownedPostEffect;

    private FpvObservationClient() {}

    public static void activate() {
        mode = FpvObservationMode.NORMAL;
        apply();
    }

    public static void cycle() {
        mode = mode.next();
        apply();
    }

    public static FpvObservationMode mode() {
        return mode;
    }

    public static void deactivate() {
        shutdownOwnedEffect();
        mode = FpvObservationMode.NORMAL;
    }


    /**
     * Returns null unless the mode is THERMAL and the renderer is still running the owned chain,
     * so callers must handle null.
     */
    static RenderTarget thermalMaskTarget() {
        if (mode != FpvObservationMode.THERMAL) return null;
        var effect = Minecraft.getInstance().gameRenderer.currentEffect();
        return effect != null && effect == ownedPostEffect ? effect.getTempTarget("thermal_mask") : null;
    }

    private static void apply() {
        Minecraft minecraft = Minecraft.getInstance();
        // Shutting down first means a switch such as LOW_LIGHT to THERMAL never stacks two chains,
        // and NORMAL ends up with none.
        shutdownOwnedEffect();
        ResourceLocation effect = switch (mode) {
            case NORMAL -> null;
            case LOW_LIGHT -> LOW_LIGHT;
            case THERMAL -> THERMAL;
        };
        if (effect != null) {
            minecraft.gameRenderer.loadEffect(effect);
            // Reading back the current effect records the chain instance that the later ownership
            // checks compare against.
            ownedPostEffect = minecraft.gameRenderer.currentEffect();
        }
    }

    private static void shutdownOwnedEffect() {
        Minecraft minecraft = Minecraft.getInstance();
        if (ownedPostEffect != null && minecraft.gameRenderer.currentEffect() == ownedPostEffect) {
            minecraft.gameRenderer.shutdownEffect();
        }
        // Cleared even when no shutdown happened, so a chain that was replaced by other code is
        // forgotten.
        ownedPostEffect = null;
    }
}
