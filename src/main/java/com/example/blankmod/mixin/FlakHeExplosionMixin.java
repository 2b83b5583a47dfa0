/*
 * When a Create Big Cannons flak autocannon projectile detonates, this changes the arguments of
 * the FlakExplosion it constructs. The projectile, the explosion position and the original float
 * at index 6 go to HeExplosionEffects.dispatchFlak, and then both power floats are multiplied by
 * 1.5. Implementing SupportedHeProjectile makes every instance of the target class an instance of
 * that interface at runtime.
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
@Mixin(targets = "rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile",
        remap = false)
public abstract class FlakHeExplosionMixin implements HeExplosionEffects.SupportedHeProjectile {
    @ModifyArgs(method = "detonate",
            at = @At(value = "INVOKE",
                    target = "Lrbasamoyai/createbigcannons/munitions/autocannon/flak/FlakExplosion;<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;DDDFFLnet/minecraft/world/level/Explosion$BlockInteraction;)V"),
            require = 0)
    private void blankmod$enhanceFlakExplosion(Args args) {
        // The FlakExplosion descriptor has no boolean, so indices 3 to 5 are x, y and z and 6 and
        // 7 are the two powers; for example, a value of 2.0 becomes 3.0.
        float originalBlockPower = args.get(6);
        float originalEntityPower = args.get(7);
        Entity projectile = (Entity) (Object) this;
        HeExplosionEffects.dispatchFlak(projectile, (double) args.get(3), (double) args.get(4),
                (double) args.get(5), originalBlockPower);
        args.set(6, originalBlockPower * 1.5F);
        args.set(7, originalEntityPower * 1.5F);
    }
}
