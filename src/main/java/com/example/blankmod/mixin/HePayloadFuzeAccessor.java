/*
 * Accessor and invoker interface applied to three fuzed projectile classes from two cannon mods.
 * It lets outside code read each projectile's fuze item stack and call its detonate method at a
 * chosen position through a single cast, whichever of the three classes the projectile belongs to.
 */
package com.example.blankmod.mixin;

import net.minecraft.core.Position;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = {
        "rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile",
        "rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile",
        "riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonFuzedProjectile"
}, remap = false)
public interface HePayloadFuzeAccessor {
    @Accessor("fuze")
    ItemStack blankmod$getPayloadFuze();

    @Invoker("detonate")
    void blankmod$detonatePayload(Position location);
}
