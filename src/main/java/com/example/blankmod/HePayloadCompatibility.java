/*
 * Turns a dropped item into a CBC projectile entity and later detonates it. prepare tries the CBC
 * adapter first, then the Modern Warfare one, and keeps the result only if it carries the
 * SupportedHeProjectile marker. isImpactCapable also requires an impact- or inertia-type fuze,
 * read through the mixin accessor. detonate places the entity, sets its owner, triggers the
 * payload and discards the entity.
 */
package com.example.blankmod;

import com.example.blankmod.mixin.HePayloadFuzeAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonRoundItem;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.fuzes.DelayedImpactFuzeItem;
import rbasamoyai.createbigcannons.munitions.fuzes.DelayedInertiaFuzeItem;
import rbasamoyai.createbigcannons.munitions.fuzes.ImpactFuzeItem;
import rbasamoyai.createbigcannons.munitions.fuzes.InertiaFuzeItem;

import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonRoundItem;

/**
 * Optional bridge between FPV drops and CBC / CBC Modern Warfare projectiles.
 * CBC-specific classes are touched only when the corresponding mod is loaded.
 */
public final class HePayloadCompatibility {
    private HePayloadCompatibility() {
    }

    public static Entity prepare(Level level, ItemStack payload) {
        // Returns null for an empty stack, on the client, or without createbigcannons, so Modern
        // Warfare items also need CBC loaded.
        if (payload.isEmpty() || level.isClientSide || !ModList.get().isLoaded("createbigcannons")) {
            return null;
        }
        // Each adapter receives its own copy of the stack rather than the caller's stack.
        Entity projectile = CbcAdapter.create(level, payload.copy());
        if (projectile == null && ModList.get().isLoaded("cbcmodernwarfare")) {
            projectile = NeoWarfareAdapter.create(level, payload.copy());
        }
        // Any projectile type without the SupportedHeProjectile marker is rejected here, even if
        // an adapter built it.
        return projectile instanceof HeExplosionEffects.SupportedHeProjectile ? projectile : null;
    }

    public static boolean isImpactCapable(Entity projectile) {
        return projectile instanceof HeExplosionEffects.SupportedHeProjectile
                && projectile instanceof HePayloadFuzeAccessor access
                && CbcAdapter.isImpactFuze(access.blankmod$getPayloadFuze());
    }

    public static void detonate(Entity projectile, Vec3 position, Vec3 impactMotion, Entity owner) {
        // Does nothing on the client or for projectiles without an impact-capable fuze.
        if (projectile.level().isClientSide || !isImpactCapable(projectile)) {
            return;
        }
        // Position and motion are set before the payload fires, so the detonation uses the impact
        // point and impact velocity.
        projectile.setPos(position);
        projectile.setDeltaMovement(impactMotion);
        if (projectile instanceof Projectile shot) {
            shot.setOwner(owner);
        }
        ((HePayloadFuzeAccessor) projectile).blankmod$detonatePayload(position);
        // The entity is removed after detonating so it does not remain in the world.
        projectile.discard();
    }

    private static final class CbcAdapter {
        /**
         * Checks run in order, and the first match wins: a big-cannon projectile block item, then
         * autocannon ammo, then an autocannon round. Anything else gives null.
         */
        static Entity create(Level level, ItemStack stack) {
            if (stack.getItem() instanceof BlockItem item
                    && item.getBlock() instanceof ProjectileBlock<?> block) {
                return block.getProjectile(level, stack);
            }
            if (stack.getItem() instanceof AutocannonAmmoItem ammo) {
                return ammo.getAutocannonProjectile(stack, level);
            }
            if (stack.getItem() instanceof AutocannonRoundItem round) {
                return round.getAutocannonProjectile(stack, level);
            }
            return null;
        }

        /**
         * An empty fuze stack gives false. Four fuze item types count: impact, inertia, and their
         * delayed variants.
         */
        static boolean isImpactFuze(ItemStack fuze) {
            return !fuze.isEmpty() && (fuze.getItem() instanceof ImpactFuzeItem
                    || fuze.getItem() instanceof InertiaFuzeItem
                    || fuze.getItem() instanceof DelayedImpactFuzeItem
                    || fuze.getItem() instanceof DelayedInertiaFuzeItem);
        }
    }

    private static final class NeoWarfareAdapter {
        /**
         * Covers medium-cannon ammo and round items; any other item gives null.
         */
        static Entity create(Level level, ItemStack stack) {
            if (stack.getItem() instanceof MediumcannonAmmoItem ammo) {
                return ammo.getMediumcannonProjectile(stack, level);
            }
            if (stack.getItem() instanceof MediumcannonRoundItem round) {
                return round.getMediumcannonProjectile(stack, level);
            }
            return null;
        }
    }
}
