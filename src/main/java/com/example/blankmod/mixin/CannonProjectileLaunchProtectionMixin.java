/*
 * Cancels a cannon projectile's clipAndDamage at its head whenever
 * CannonProjectileVelocityCompat.consumeLaunchCollisionProtection returns true for that
 * projectile. The helper is consulted on every call, so it alone decides how many calls are
 * skipped.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.CannonProjectileVelocityCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

@Mixin(value = AbstractCannonProjectile.class, remap = false)
public abstract class CannonProjectileLaunchProtectionMixin {
    @Inject(method = "clipAndDamage", at = @At("HEAD"), cancellable = true)
    private void blankmod$skipMovingPlatformLaunchCollision(CallbackInfo ci) {
        // The cast goes through Object because the compiler does not know that the mixin class
        // becomes AbstractCannonProjectile at runtime.
        if (CannonProjectileVelocityCompat.consumeLaunchCollisionProtection((AbstractCannonProjectile) (Object) this)) {
            ci.cancel();
        }
    }
}
