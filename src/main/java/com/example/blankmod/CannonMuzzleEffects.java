/*
 * Turns a freshly fired cannon projectile into a muzzle-effect packet for nearby players, on the
 * server only and guarded by a flag in the projectile's persistent data. The muzzle and a finite
 * direction, taken from the orientation or else the motion, are projected into world space. A
 * scale derived from projectile mass sets both the effect size and the send range. Each player in
 * range gets the payload, with a flag saying whether the muzzle and the player share the same
 * non-empty structure id.
 */
package com.example.blankmod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/** Sends a cannon's muzzle effect to nearby players once per projectile. */
public final class CannonMuzzleEffects {
    private static final String DISPATCHED_TAG = "blankmod:muzzle_visual_dispatched";
    private static final double MIN_DIRECTION_SQR = 1.0E-8D;
    private static final double BASE_SYNC_RANGE = 112.0D;

    private CannonMuzzleEffects() {}

    public static void dispatch(AbstractCannonProjectile projectile) {
        if (!(projectile.level() instanceof ServerLevel level)) return;
        // The flag is set before the direction checks, so a projectile rejected below is never
        // retried.
        if (projectile.getPersistentData().getBoolean(DISPATCHED_TAG)) return;
        projectile.getPersistentData().putBoolean(DISPATCHED_TAG, true);

        Vec3 localMuzzle = projectile.position();
        Vec3 localDirection = projectile.getOrientation();
        if (!finiteDirection(localDirection))
            localDirection = projectile.getDeltaMovement();
        if (!finiteDirection(localDirection)) return;

        Vec3 worldMuzzle = CannonProjectileVelocityCompat.projectToWorld(level, localMuzzle);
        Vec3 worldDirection = CannonProjectileVelocityCompat.projectVectorToWorld(
                level, localMuzzle, localDirection.normalize());
        if (!finiteDirection(worldDirection) || !finitePosition(worldMuzzle)) return;
        worldDirection = worldDirection.normalize();

        float visualScale = visualScale(projectile);
        // Range grows by 48 blocks per unit of scale from a base of 112: a scale of 1.35 gives
        // 176.8, and the largest scale, 3.5, gives 280.
        double range = Math.min(288.0D, BASE_SYNC_RANGE + visualScale * 48.0D);
        double rangeSqr = range * range;
        String sourceStructure = CannonProjectileVelocityCompat.sableStructureId(level, localMuzzle);

        // Players are read from the server's level for this dimension, falling back to the
        // projectile's own level if that lookup returns null.
        ServerLevel deliveryLevel = level.getServer().getLevel(level.dimension());
        if (deliveryLevel == null) deliveryLevel = level;
        for (ServerPlayer player : deliveryLevel.players()) {
            Vec3 playerWorld = CannonProjectileVelocityCompat.projectToWorld(deliveryLevel, player.position());
            if (playerWorld.distanceToSqr(worldMuzzle) > rangeSqr) continue;
            String playerStructure = CannonProjectileVelocityCompat.sableStructureId(deliveryLevel, player.position());
            // An empty source structure id never counts as a match.
            boolean sameStructure = !sourceStructure.isEmpty() && sourceStructure.equals(playerStructure);
            PacketDistributor.sendToPlayer(player, new SoundWheelNetworking.CannonMuzzlePayload(
                    worldMuzzle, worldDirection, visualScale, sameStructure));
        }
    }

    /**
     * Maps mass to 0.65 + 0.35·√mass, clamped to the range 0.65–3.5. Non-finite or non-positive
     * mass counts as 1 and gives 1.0; mass 4 gives 1.35.
     */
    private static float visualScale(AbstractCannonProjectile projectile) {
        float mass = projectile.getProjectileMass();
        if (!Float.isFinite(mass) || mass <= 0.0F) mass = 1.0F;
        return Math.clamp(0.65F + (float) Math.sqrt(mass) * 0.35F, 0.65F, 3.5F);
    }

    private static boolean finiteDirection(Vec3 direction) {
        return finitePosition(direction) && direction.lengthSqr() > MIN_DIRECTION_SQR;
    }

    private static boolean finitePosition(Vec3 value) {
        return value != null
                && Double.isFinite(value.x)
                && Double.isFinite(value.y)
                && Double.isFinite(value.z);
    }
}
