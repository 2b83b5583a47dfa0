/*
 * Defines the single key mapping that toggles the cannon sight, defaulting to V, active only in
 * game, under the mod's key category; register must receive the registration event before
 * CannonSightClient can poll it with consumeClick.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class CannonSightKeyMappings {
  public static final KeyMapping TOGGLE_CANNON_SIGHT = new KeyMapping(
      "key.blankmod.toggle_cannon_sight",
      KeyConflictContext.IN_GAME,
      InputConstants.Type.KEYSYM,
      GLFW.GLFW_KEY_V,
      "key.categories.blankmod"
  );

  private CannonSightKeyMappings() {
  }

  public static void register(RegisterKeyMappingsEvent event) {
    event.register(TOGGLE_CANNON_SIGHT);
  }
}
