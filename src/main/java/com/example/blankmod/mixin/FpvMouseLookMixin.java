/*
 * Replaces the LocalPlayer.turn call inside MouseHandler.turnPlayer. FpvClient.handleMouse sees
 * the yaw and pitch deltas first, and the player turns by the same values only when it returns
 * false.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.client.FpvClient;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// During an FPV session the mouse turns the drone camera instead of the player.
@Mixin(MouseHandler.class)
public abstract class FpvMouseLookMixin {
    @Redirect(method = "turnPlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void blankmod$turnDroneCamera(LocalPlayer player, double yRot, double xRot) {
        if (!FpvClient.handleMouse(yRot, xRot)) {
            player.turn(yRot, xRot);
        }
    }
}
