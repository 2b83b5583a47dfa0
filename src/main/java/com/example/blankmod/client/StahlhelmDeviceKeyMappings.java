/*
 * Defines four in-game key bindings for the helmet devices, defaulting to Left, Right, O and M in
 * one mod category. register hands them to NeoForge's key registration event, and
 * StahlhelmDeviceClient polls them each tick.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class StahlhelmDeviceKeyMappings {
    public static final KeyMapping PREVIOUS_DEVICE = key(
            "key.blankmod.device_previous", GLFW.GLFW_KEY_LEFT);
    public static final KeyMapping NEXT_DEVICE = key(
            "key.blankmod.device_next", GLFW.GLFW_KEY_RIGHT);
    public static final KeyMapping OPEN_DEVICE = key(
            "key.blankmod.open_selected_device", GLFW.GLFW_KEY_O);
    public static final KeyMapping OPEN_MANAGER = key(
            "key.blankmod.open_device_manager", GLFW.GLFW_KEY_M);

    private StahlhelmDeviceKeyMappings() {}

    /**
     * IN_GAME makes a binding active only while no screen is open. KEYSYM means the default code
     * is a GLFW keyboard key.
     */
    private static KeyMapping key(String name, int keyCode) {
        return new KeyMapping(
                name,
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                keyCode,
                "key.categories.blankmod");
    }

    /**
     * All four must be registered here for them to show in the controls menu and receive presses.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(PREVIOUS_DEVICE);
        event.register(NEXT_DEVICE);
        event.register(OPEN_DEVICE);
        event.register(OPEN_MANAGER);
    }
}
