/*
 * An invoker interface on Create Big Cannons' AbstractCannonProjectile that exposes its ballistic
 * properties component and its default gravity to outside code. remap = false makes the mixin use
 * the names exactly as written, with no mapping.
 */
package com.example.blankmod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;

@Mixin(value = AbstractCannonProjectile.class, remap = false)
public interface CannonProjectileBallisticsAccessor {
    @Invoker("getBallisticProperties")
    BallisticPropertiesComponent blankmod$getBallisticProperties();

    @Invoker("getDefaultGravity")
    double blankmod$getDefaultGravity();
}
