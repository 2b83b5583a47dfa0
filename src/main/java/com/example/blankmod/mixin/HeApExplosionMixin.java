/*
 * Applies one argument hook to two HEAP projectile classes, matching the HEAPExplosion constructor
 * call inside each one's detonate. Before that explosion is built, the projectile, the position
 * and the original float at index 6 go to HeExplosionEffects.dispatchShell, which is the shell
 * path rather than the flak one. Both power floats are then multiplied by 1.5.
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
        "riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell.HEAPShellProjectile",
        "riftyboi.cbcmodernwarfare.munitions.medium_cannon.heap.HEAPMediumcannonProjectile"
}, remap = false)
public abstract class HeApExplosionMixin implements HeExplosionEffects.SupportedHeProjectile {
    @ModifyArgs(method = "detonate",
            at = @At(value = "INVOKE",
                    target = "Lriftyboi/cbcmodernwarfare/munitions/big_cannon/heap_shell/HEAPExplosion;<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;DDDFFZLnet/minecraft/world/level/Explosion$BlockInteraction;)V"),
            require = 0)
    private void blankmod$enhanceConfirmedHeapExplosion(Args args) {
        // The HEAPExplosion descriptor includes a boolean after the two floats, so the powers are
        // still at indices 6 and 7; for example, a value of 5.0 becomes 7.5.
        float originalBlockPower = args.get(6);
        float originalEntityPower = args.get(7);
        Entity projectile = (Entity) (Object) this;
        HeExplosionEffects.dispatchShell(projectile, (double) args.get(3), (double) args.get(4),
                (double) args.get(5), originalBlockPower);
        args.set(6, originalBlockPower * 1.5F);
        args.set(7, originalEntityPower * 1.5F);
    }
}
