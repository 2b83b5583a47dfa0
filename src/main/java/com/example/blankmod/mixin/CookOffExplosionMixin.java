/*
 * Hooks a cook-off handler from a compatibility mod at three points, each with require = 0 so
 * loading continues if a target is missing. When an entity dies and onLivingDeath schedules
 * cook-off explosions, the entity is recorded as a candidate for FireflyAdvancementTracker. Later,
 * inside explodeCookOff, the ShellExplosion constructor arguments are modified first: extra HE
 * effects are dispatched and both power values are raised. After explodeCookOff finishes, the
 * tracker is told that a real cook-off explosion happened at that position.
 */
package com.example.blankmod.mixin;

import com.example.blankmod.FireflyAdvancementTracker;
import com.example.blankmod.HeExplosionEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Pseudo
@Mixin(targets = "com.qkdream.cbcmsmwcompat.ammorack.CookOffHandler", remap = false)
public abstract class CookOffExplosionMixin {
    @Inject(method = "onLivingDeath",
            at = @At(value = "INVOKE",
                    target = "Lcom/qkdream/cbcmsmwcompat/ammorack/CookOffHandler;scheduleCookOffExplosions(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;DZZ)V",
                    shift = At.Shift.AFTER),
            require = 0)
    private static void blankmod$recordFireflyCandidate(LivingDeathEvent event, CallbackInfo ci) {
        // Because of Shift.AFTER this runs only once the schedule call has actually been reached,
        // so an onLivingDeath that returns before scheduling records nothing.
        FireflyAdvancementTracker.recordScheduledBackpackCookOff(event);
    }

    @Inject(method = "explodeCookOff", at = @At("TAIL"), require = 0)
    private static void blankmod$triggerFireflyAfterDetonation(ServerLevel level, Vec3 position,
                                                               double powerScale, boolean fire, CallbackInfo ci) {
        FireflyAdvancementTracker.onActualCookOffExplosion(level, position);
    }

    @ModifyArgs(method = "explodeCookOff",
            at = @At(value = "INVOKE",
                    target = "Lrbasamoyai/createbigcannons/munitions/ShellExplosion;<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;DDDFFZLnet/minecraft/world/level/Explosion$BlockInteraction;)V"),
            require = 0)
    private static void blankmod$enhanceCookOffExplosion(Args args) {
        // Argument indices follow the constructor descriptor: 0 is the level, 3 to 5 are x, y and
        // z, and 6 and 7 are the two float powers. The effects receive the unscaled value at index
        // 6, and both floats are then raised by half; for example, 4.0 becomes 6.0.
        ServerLevel level = args.get(0);
        float originalBlockPower = args.get(6);
        float originalEntityPower = args.get(7);
        HeExplosionEffects.dispatchCookOff(level, (double) args.get(3), (double) args.get(4),
                (double) args.get(5), originalBlockPower);
        args.set(6, originalBlockPower * 1.5F);
        args.set(7, originalEntityPower * 1.5F);
    }
}
