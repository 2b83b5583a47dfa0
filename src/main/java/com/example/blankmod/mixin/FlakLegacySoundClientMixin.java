/*
 * Cancels FlakExplosion.playLocalSound at its head when
 * HeExplosionClient.shouldSuppressOriginalSound returns true for the sound's coordinates, so the
 * original flak sound is skipped there and plays unchanged everywhere else. require = 0 lets
 * loading continue if the method is missing.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.client.HeExplosionClient;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakExplosion",
        remap = false)
public abstract class FlakLegacySoundClientMixin {
    @Inject(method = "playLocalSound", at = @At("HEAD"), cancellable = true, require = 0)
    private void blankmod$replaceImmediateFlakSound(Level level, double x, double y, double z,
                                                    CallbackInfo callback) {
        if (HeExplosionClient.shouldSuppressOriginalSound(x, y, z)) {
            callback.cancel();
        }
    }
}
