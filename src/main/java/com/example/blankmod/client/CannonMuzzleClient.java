/*
 * Spawns client-side muzzle flashes, flames, blast puffs and smoke for a cannon shot described by
 * a network payload, after first passing it to the explosion client for camera shake. Particle
 * counts scale with a density budget built from the configured quality, the distance from the
 * player's eyes and how many muzzle events arrived in the same game tick. That per-tick count
 * lives in two static fields. Positions and velocities are placed along the normalized firing
 * direction plus a perpendicular right/up basis.
 */
package com.example.blankmod.client;

import com.example.blankmod.SoundWheelConfig;
import com.example.blankmod.SoundWheelNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class CannonMuzzleClient {
    /** Muzzle events per tick that still get full particle density. */
    private static final int MAX_DENSE_EVENTS_PER_TICK = 4;
    /** Multipliers applied to the size and density of the effect. */
    private static final double EFFECT_SIZE_MULTIPLIER = 1.9;
    private static final double EFFECT_DENSITY_MULTIPLIER = 1.55;
    /**
     * Game tick of the events being counted; starting at Long.MIN_VALUE makes the first event
     * reset the counter.
     */
    private static long particleTick = Long.MIN_VALUE;
    private static int eventsThisTick;

    private CannonMuzzleClient() {
    }

    public static void accept(SoundWheelNetworking.CannonMuzzlePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) return;

        Vec3 origin = payload.position();
        Vec3 facing = payload.direction();
        // Non-finite or near-zero directions are rejected because normalizing and building the
        // perpendicular basis need a usable direction.
        if (!finite(origin) || !finite(facing) || facing.lengthSqr() < 1.0E-8) return;
        facing = facing.normalize();

        // Out-of-range scales are pinned, so 5.0 becomes 3.5 and 0.2 becomes 0.65.
        float scale = Math.clamp(payload.visualScale(), 0.65F, 3.5F);
        // The shake runs before the config check, so it still happens when muzzle particles are
        // turned off.
        HeExplosionClient.acceptCannonFireShake(origin, scale, payload.sameStructure());
        if (!SoundWheelConfig.CANNON_MUZZLE_EFFECTS.get()) return;

        long currentTick = level.getGameTime();
        if (particleTick != currentTick) {
            particleTick = currentTick;
            eventsThisTick = 0;
        }
        eventsThisTick++;

        double qualityBudget = switch (SoundWheelConfig.MUZZLE_EFFECT_QUALITY.get()) {
            case LOW -> 0.55;
            case MEDIUM -> 1.0;
            case HIGH -> 1.6;
        };
        double distanceToPlayer = minecraft.player.getEyePosition().distanceTo(origin);
        // Beyond 144 blocks the budget is 0.35, beyond 80 it is 0.62, and nearer shots get 1.0.
        double distanceBudget = distanceToPlayer > 144.0 ? 0.35 : distanceToPlayer > 80.0 ? 0.62 : 1.0;
        // The first four events in a tick get full density; the eighth gets 4/8 = 0.5, and the
        // twentieth would get 0.2 but is floored to 0.30.
        double burstBudget = eventsThisTick <= MAX_DENSE_EVENTS_PER_TICK
                ? 1.0
                : Math.max(0.30, (double) MAX_DENSE_EVENTS_PER_TICK / eventsThisTick);
        // For example, MEDIUM quality, a nearby shot and the first event of the tick give 1.0 ×
        // 1.0 × 1.0 × 1.55 = 1.55.
        double densityBudget = qualityBudget * distanceBudget * burstBudget * EFFECT_DENSITY_MULTIPLIER;

        RandomSource random = level.random;
        Basis basis = Basis.from(facing);

        // A centered flash plus a short row of flashes along the bore axis.
        add(level, ParticleTypes.FLASH, origin, Vec3.ZERO);
        // Scale 1.0 gives ceil(1.35) = 2, so one centred flash plus one 0.22 blocks ahead.
        int flashes = Math.clamp((int) Math.ceil(scale * 1.35f), 1, 5);
        for (int i = 1; i < flashes; i++) {
            add(level, ParticleTypes.FLASH, origin.add(facing.scale(i * 0.22 * scale)), Vec3.ZERO);
        }

        // Flames spread along the bore axis and pushed forward.
        int flameCount = count(4.0 + scale * 4.5, densityBudget, 3, 30);
        for (int i = 0; i < flameCount; i++) {
            double axial = random.nextDouble() * (0.45 + scale * 0.72) * EFFECT_SIZE_MULTIPLIER;
            Vec3 position = origin.add(facing.scale(axial)).add(radial(random, basis, 0.13 * scale * EFFECT_SIZE_MULTIPLIER));
            Vec3 velocity = jet(random, facing, basis, 0.25 + random.nextDouble() * 0.38, 0.072 * scale * EFFECT_SIZE_MULTIPLIER);
            add(level, ParticleTypes.FLAME, position, velocity);
        }

        // Cloud and poof puffs expanding out of the muzzle with a wide sideways spread.
        int blastCount = count(6.0 + scale * 6.0, densityBudget, 4, 42);
        for (int i = 0; i < blastCount; i++) {
            Vec3 velocity = jet(random, facing, basis, 0.14 + random.nextDouble() * 0.30, 0.14 * scale * EFFECT_SIZE_MULTIPLIER);
            add(level, i % 3 == 0 ? ParticleTypes.CLOUD : ParticleTypes.POOF,
                    origin.add(radial(random, basis, 0.12 * scale * EFFECT_SIZE_MULTIPLIER)), velocity);
        }

        // Directional smoke carried downrange.
        int smokeCount = count(8.0 + scale * 8.0, densityBudget, 5, 52);
        for (int i = 0; i < smokeCount; i++) {
            double axial = random.nextDouble() * (1.0 + scale * 1.45) * EFFECT_SIZE_MULTIPLIER;
            Vec3 position = origin.add(facing.scale(axial)).add(radial(random, basis, 0.11 * scale * EFFECT_SIZE_MULTIPLIER));
            Vec3 velocity = jet(random, facing, basis, 0.23 + random.nextDouble() * 0.42, 0.060 * scale * EFFECT_SIZE_MULTIPLIER);
            add(level, ParticleTypes.SMOKE, position, velocity);
        }

        // Sparse, slowly rising large smoke that lingers near the muzzle.
        int lingerCount = count(3.0 + scale * 3.5, densityBudget, 2, 20);
        for (int i = 0; i < lingerCount; i++) {
            Vec3 velocity = jet(random, facing, basis, 0.035 + random.nextDouble() * 0.075, 0.035 * scale * EFFECT_SIZE_MULTIPLIER)
                    .add(0.0, 0.015 + random.nextDouble() * 0.025, 0.0);
            add(level, ParticleTypes.LARGE_SMOKE,
                    origin.add(facing.scale(random.nextDouble() * 0.8 * scale * EFFECT_SIZE_MULTIPLIER)), velocity);
        }
    }

    private static int count(double idealCount, double densityBudget, int minimum, int maximum) {
        // The ideal count times the budget is rounded, then kept within the bounds, so even the
        // lowest budget still spawns the minimum.
        return Math.clamp((int) Math.round(idealCount * densityBudget), minimum, maximum);
    }

    /**
     * Gaussian offset in the plane perpendicular to the firing direction.
     */
    private static Vec3 radial(RandomSource random, Basis basis, double spread) {
        return basis.right.scale(random.nextGaussian() * spread)
                .add(basis.up.scale(random.nextGaussian() * spread));
    }

    /**
     * Forward speed along the firing direction plus a Gaussian sideways drift in the perpendicular
     * plane.
     */
    private static Vec3 jet(RandomSource random, Vec3 facing, Basis basis, double forward, double sideways) {
        return facing.scale(forward)
                .add(basis.right.scale(random.nextGaussian() * sideways))
                .add(basis.up.scale(random.nextGaussian() * sideways));
    }

    private static void add(ClientLevel level, ParticleOptions particle, Vec3 position, Vec3 velocity) {
        level.addParticle(particle, position.x, position.y, position.z, velocity.x, velocity.y, velocity.z);
    }

    private static boolean finite(Vec3 value) {
        return value != null && Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    private record Basis(Vec3 right, Vec3 up) {
        private static Basis from(Vec3 facing) {
            // When the direction is near vertical, crossing it with world up would give a
            // near-zero vector, so the x axis is used as the helper instead.
            Vec3 helper = Math.abs(facing.y) > 0.92 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
            Vec3 right = facing.cross(helper).normalize();
            // Crossing right with the firing direction gives a third axis perpendicular to both.
            Vec3 up = right.cross(facing).normalize();
            return new Basis(right, up);
        }
    }
}
