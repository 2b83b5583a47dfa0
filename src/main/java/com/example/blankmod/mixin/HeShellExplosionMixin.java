/*
 * Mixin that targets several cannon shell projectile classes and rewrites the arguments their
 * detonate method passes to the ShellExplosion constructor. It reads the explosion position and
 * original block power, and hands them with the projectile to HeExplosionEffects.dispatchShell. It
 * then scales the block and entity power passed to the constructor by 1.5.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.HeExplosionEffects;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Pseudo
@Mixin(targets = {
        "rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile",
        "riftyboi.cbcmodernwarfare.munitions.big_cannon.hefrag_shell.HEFShellProjectile",
        "riftyboi.cbcmodernwarfare.munitions.medium_cannon.he.HEMediumcannonProjectile",
        "riftyboi.cbcmodernwarfare.munitions.medium_cannon.hefrag.HEFMediumcannonProjectile"
}, remap = false)
public abstract class HeShellExplosionMixin implements HeExplosionEffects.SupportedHeProjectile {
    // require = 0 means a target whose detonate has no matching constructor call is left unchanged
    // instead of failing.
    @ModifyArgs(
            method = "detonate",
            at = @At(
                    value = "INVOKE",
                    target = "Lrbasamoyai/createbigcannons/munitions/ShellExplosion;<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;DDDFFZLnet/minecraft/world/level/Explosion$BlockInteraction;)V"
            ),
            require = 0
    )
    private void blankmod$enhanceConfirmedHeExplosion(Args args) {
        // Args 3-5 are the explosion position, 6 and 7 the block and entity power.
        float originalBlockPower = args.get(6);
        // Both powers are read before the args.set calls below, so dispatchShell receives the
        // unscaled value.
        float originalEntityPower = args.get(7);
        // The double cast is needed because this mixin class is not the projectile type when
        // compiled; at runtime this is the target entity.
        Entity projectile = (Entity) (Object) this;

        HeExplosionEffects.dispatchShell(
                projectile,
                (double) args.get(3),
                (double) args.get(4),
                (double) args.get(5),
                originalBlockPower
        );

        // For example, an original block power of 4.0 reaches dispatchShell as 4.0 while the
        // explosion is built with 6.0.
        args.set(6, originalBlockPower * 1.5f);
        args.set(7, originalEntityPower * 1.5f);
    }
}
