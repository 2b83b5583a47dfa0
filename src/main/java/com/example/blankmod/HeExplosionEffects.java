/*
 * Each of the three public entry points picks a volume and a pitch, then funnels into one dispatch
 * routine. That routine maps the origin into world space, spawns the blast wave through
 * BlastWaveManager, and sends a HeExplosionPayload to each player in the level who is within the
 * audible range.
 */
package com.example.blankmod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side dispatch of High Explosive detonations: spawns the blast wave and
 * sends each player in range a delayed, distance-attenuated explosion sound.
 */
public final class HeExplosionEffects {
    public static final float HE_POWER_MULTIPLIER = 1.5F;

    // Speed of sound, in blocks per second.
    public static final double SOUND_SPEED_BLOCKS_PER_SECOND = 200.0;
    /**
     * Scales the audible range. At volume 16 the range is 16 × 16 × 10 = 2560 blocks.
     */
    public static final double SOUND_RANGE_MULTIPLIER = 10.0;

    private static final double DEFAULT_ATTENUATION_DISTANCE = 16.0;

    private HeExplosionEffects() {
    }

    public static void dispatchShell(Entity projectile, double x, double y, double z, float originalPower) {
        // Shell volume is twice the power with a floor of 16, so power 10 gives 20; pitch falls
        // between 0.8 and 1.2.
        dispatch(projectile, x, y, z, originalPower,
                Math.max(originalPower * 2.0f, 16.0f),
                0.8f + projectile.level().random.nextFloat() * 0.4f,
                false);
    }

    public static void dispatchFlak(Entity projectile, double x, double y, double z, float originalPower) {
        // Flak uses a fixed volume of 4, an audible range of 640 blocks, and a higher pitch
        // between 1.2 and 1.6.
        dispatch(projectile, x, y, z, originalPower, 4.0f,
                1.2f + projectile.level().random.nextFloat() * 0.4f,
                true);
    }

    public static void dispatchCookOff(ServerLevel level, double x, double y, double z, float originalPower) {
        // A cook-off has no projectile, so the source passed to BlastWaveManager is null.
        dispatch(level, null, x, y, z, originalPower,
                Math.max(originalPower * 2.0f, 16.0f),
                0.8f + level.random.nextFloat() * 0.4f,
                false);
    }

    private static void dispatch(Entity projectile, double x, double y, double z, float originalPower,
                                 float volume, float pitch, boolean flakSound) {
        // On a client-side entity this returns without spawning or sending anything.
        if (!(projectile.level() instanceof ServerLevel level)) {
            return;
        }
        dispatch(level, projectile, x, y, z, originalPower, volume, pitch, flakSound);
    }

    private static void dispatch(ServerLevel level, Entity source, double x, double y, double z,
                                 float originalPower, float volume, float pitch, boolean flakSound) {
        Vec3 localOrigin = new Vec3(x, y, z);
        // The origin and each player position both pass through projectToWorld, so distances are
        // compared in the same frame.
        Vec3 origin = CannonProjectileVelocityCompat.projectToWorld(level, localOrigin);
        float blastWaveMaxRadius = BlastWaveManager.spawn(level, source, origin, originalPower);
        double audibleRange = volume * DEFAULT_ATTENUATION_DISTANCE * SOUND_RANGE_MULTIPLIER;
        double audibleRangeSqr = audibleRange * audibleRange;

        for (ServerPlayer player : level.players()) {
            Vec3 playerWorldPosition = CannonProjectileVelocityCompat.projectToWorld(level, player.position());
            double distanceSqr = playerWorldPosition.distanceToSqr(origin);
            if (distanceSqr > audibleRangeSqr) {
                continue;
            }

            double distance = Math.sqrt(distanceSqr);
            // Delay is travel time in ticks; for example, 100 blocks gives 0.5 s, which is 10
            // ticks.
            int delayTicks = (int) Math.round((distance / SOUND_SPEED_BLOCKS_PER_SECOND) * 20.0);
            // Volume falls off linearly with distance: a player at half the audible range receives
            // half the volume.
            float receivedVolume = volume * Math.clamp(1.0f - (float) (distance / audibleRange), 0.0f, 1.0f);
            PacketDistributor.sendToPlayer(player,
                    new SoundWheelNetworking.HeExplosionPayload(origin, Math.max(0.0f, blastWaveMaxRadius),
                            delayTicks, receivedVolume, pitch, flakSound));
        }
    }

    /** Marker for projectile types that can be used as HE payloads. */
    public interface SupportedHeProjectile {
    }
}
