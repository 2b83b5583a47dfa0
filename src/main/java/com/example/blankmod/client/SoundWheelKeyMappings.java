/*
 * Declares the wheel and mark key bindings, registers them through the provided event and reports
 * whether the wheel key is physically held.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class SoundWheelKeyMappings {
    /**
     * Uses the UNIVERSAL conflict context, unlike MARK_POSITION's IN_GAME, and defaults to V.
     */
    public static final KeyMapping OPEN_WHEEL = new KeyMapping(
            "key.blankmod.open_wheel",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.blankmod");
    public static final KeyMapping MARK_POSITION = new KeyMapping(
            "key.blankmod.mark_position",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.blankmod");

    private SoundWheelKeyMappings() {
    }

    /**
     * Both mappings must be passed to this event; nothing in this class subscribes it, so the
     * caller has to wire it up.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_WHEEL);
        event.register(MARK_POSITION);
    }

    /**
     * Keyboard bindings are polled directly from GLFW on the game window instead of the mapping's
     * isDown flag. Other binding types, such as mouse buttons, fall back to isDown.
     */
    public static boolean isWheelKeyHeld() {
        InputConstants.Key key = OPEN_WHEEL.getKey();
        return key.getType() == InputConstants.Type.KEYSYM
                ? InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key.getValue())
                : OPEN_WHEEL.isDown();
    }
}
