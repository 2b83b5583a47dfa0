/*
 * Declares two in-game key bindings under the mod's own category: N cycles the observation mode
 * and B toggles payload safety. register adds both to the key mapping registration event.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class FpvKeyMappings {
    /**
     * The first argument is the translation key for the binding's name. IN_GAME limits conflicts
     * to gameplay.
     */
    public static final KeyMapping CYCLE_OBSERVATION_MODE = new KeyMapping("key.blankmod.fpv_cycle_observation_mode",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, "key.categories.blankmod");
    public static final KeyMapping TOGGLE_PAYLOAD_SAFETY = new KeyMapping("key.blankmod.fpv_toggle_payload_safety",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "key.categories.blankmod");

    private FpvKeyMappings() {}

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CYCLE_OBSERVATION_MODE);
        event.register(TOGGLE_PAYLOAD_SAFETY);
    }
}
