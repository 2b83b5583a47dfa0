/*
 * Spawns spray particles on the client, mapping a spray given in a structure's local frame into
 * world space when Sable returns a transform for the anchor point. spawn and spawnLava use the
 * same mapping. The position offset from the anchor and the velocity are split into components
 * along the local forward, right and up axes, then rebuilt along the matching world axes, and the
 * anchor's own velocity is added. The particle is then created at the local values, moved to the
 * world values, and its Sable sub-level tracking is cleared through a setter found by reflection.
 * Without a transform it stays at the local values and is not detached.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModParticles;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class SprayerMistClient {
	private static final boolean DEBUG_SPRAYER = false;
    /**
     * Scales the anchor velocity by 1/20, treating it as per second against 20 ticks per second.
     * For example, 8 blocks per second becomes 0.4 per tick.
     */
    private static final double SABLE_VELOCITY_SECONDS_TO_TICKS = 0.05D;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set by the first lookup attempt whether or not a setter is found, so the search runs only
     * once.
     */
    private static boolean sableDetachChecked;
    /**
     * Setter found on the first detached particle's class, or null when none matched.
     */
    private static Method sableSetTrackingSubLevel;
    private static long lastDebugTick = Long.MIN_VALUE;

	private SprayerMistClient() {
	}

	public static void spawn(
			Level level,
			Vec3 localAnchor,
			Vec3 localPosition,
			Vec3 localForward,
			Vec3 localRight,
			Vec3 localUp,
			Vec3 localVelocity,
			boolean jet,
			float strength
	) {
		// A null result sends the spray through unchanged, with detaching turned off.
		SableClientCompat.ObservationTransform anchor =
				SableClientCompat.observationTransformAt(
						level,
						localAnchor,
						localForward,
						localUp,
						1.0F
				);
		if (anchor == null) {
            logDebug(level, false, localPosition, localVelocity, localForward, localRight, localUp, localForward, localRight, localUp);
			// Local values serve as both the creation values and the final values.
			createMist(
					localPosition,
					localVelocity,
					localPosition,
					localVelocity,
					localForward,
					localRight,
					localUp,
					false,
					jet,
					strength
			);
			return;
		}

		Vec3 worldForward = anchor.forward();
		Vec3 worldUp = anchor.up();
		// Right is rebuilt as forward × up and normalised rather than read from the transform, so
		// it is unit length even when forward and up are not quite perpendicular.
		Vec3 worldRight = worldForward.cross(worldUp).normalize();

		Vec3 offset = localPosition.subtract(localAnchor);
		// Each dot product reads one local component, which holds only while the local axes are
		// unit length and mutually perpendicular. An offset of (0,2,0) with localUp (0,1,0)
		// becomes 2 × worldUp.
		Vec3 worldPosition = anchor.position()
				.add(worldForward.scale(offset.dot(localForward)))
				.add(worldRight.scale(offset.dot(localRight)))
				.add(worldUp.scale(offset.dot(localUp)));

		// Rotated the same way as the position, then the anchor's per-tick velocity is added so
		// the spray carries the structure's motion.
		Vec3 worldVelocity = worldForward.scale(localVelocity.dot(localForward))
				.add(worldRight.scale(localVelocity.dot(localRight)))
				.add(worldUp.scale(localVelocity.dot(localUp)))
                .add(SableClientCompat.velocityAt(level, localAnchor)
						.scale(SABLE_VELOCITY_SECONDS_TO_TICKS));

        logDebug(level, true, worldPosition, worldVelocity, localForward, localRight, localUp, worldForward, worldRight, worldUp);
		createMist(
				localPosition,
				localVelocity,
				worldPosition,
				worldVelocity,
				worldForward,
				worldRight,
				worldUp,
				true,
				jet,
				strength
		);
	}

    public static void spawnLava(
            Level level,
            Vec3 localAnchor,
            Vec3 localPosition,
            Vec3 localForward,
            Vec3 localRight,
            Vec3 localUp,
            Vec3 localVelocity,
            boolean jet,
            float strength
    ) {
        SableClientCompat.ObservationTransform anchor =
                SableClientCompat.observationTransformAt(
                        level,
                        localAnchor,
                        localForward,
                        localUp,
                        1.0F
                );
        if (anchor == null) {
            // The lava flame takes only the up axis, and without a transform it also stays in
            // local coordinates with no detaching.
            createLava(localPosition, localVelocity,
                    localPosition, localVelocity, localUp, false, jet, strength);
            return;
        }

        Vec3 worldForward = anchor.forward();
        Vec3 worldUp = anchor.up();
        Vec3 worldRight = worldForward.cross(worldUp).normalize();

        Vec3 offset = localPosition.subtract(localAnchor);
        Vec3 worldPosition = anchor.position()
                .add(worldForward.scale(offset.dot(localForward)))
                .add(worldRight.scale(offset.dot(localRight)))
                .add(worldUp.scale(offset.dot(localUp)));

        Vec3 worldVelocity = worldForward.scale(localVelocity.dot(localForward))
                .add(worldRight.scale(localVelocity.dot(localRight)))
                .add(worldUp.scale(localVelocity.dot(localUp)))
                .add(SableClientCompat.velocityAt(level, localAnchor)
                        .scale(SABLE_VELOCITY_SECONDS_TO_TICKS));

        createLava(localPosition, localVelocity,
                worldPosition, worldVelocity, worldUp, true, jet, strength);
    }

	private static void createMist(
			Vec3 creationPosition,
			Vec3 creationVelocity,
			Vec3 worldPosition,
			Vec3 worldVelocity,
			Vec3 sprayForward,
			Vec3 sprayRight,
			Vec3 sprayUp,
			boolean detachSableTracking,
			boolean jet,
			float strength
	) {
		// The particle is created at the local values, and only a particle of the expected class
		// is moved afterwards. instanceof is also false for null, so a particle that was not
		// created is skipped.
		Particle particle = Minecraft.getInstance().particleEngine.createParticle(
				ModParticles.AGENT_MANDARIN_MIST.get(),
				creationPosition.x,
				creationPosition.y,
				creationPosition.z,
				creationVelocity.x,
				creationVelocity.y,
				creationVelocity.z
		);
		if (particle instanceof AgentMandarinMistParticle mist) {
			mist.relocate(worldPosition, worldVelocity, sprayForward, sprayRight, sprayUp);
			mist.setJet(jet);
			if (detachSableTracking) {
				detachFromSableTracking(mist);
			}
		}
    }

    private static void createLava(
            Vec3 creationPosition,
            Vec3 creationVelocity,
            Vec3 worldPosition,
            Vec3 worldVelocity,
            Vec3 sprayUp,
            boolean detachSableTracking,
            boolean jet,
            float strength
    ) {
        Particle particle = Minecraft.getInstance().particleEngine.createParticle(
                ModParticles.LAVA_SPRAY_FLAME.get(),
                creationPosition.x,
                creationPosition.y,
                creationPosition.z,
                creationVelocity.x,
                creationVelocity.y,
                creationVelocity.z
        );
        if (particle instanceof LavaSprayFlameParticle flame) {
            // The flame's relocate takes only position and velocity; the spray axes are not passed
            // on.
            flame.relocate(worldPosition, worldVelocity);
            flame.setJet(jet);
            if (detachSableTracking) {
                detachFromSableTracking(flame);
            }
        }
    }

    /**
     * Exposes the constant debug flag to other classes in this package.
     */
    static boolean debugEnabled() {
		return DEBUG_SPRAYER;
	}

    private static void logDebug(
            Level level,
            boolean sable,
            Vec3 spawn,
            Vec3 velocity,
            Vec3 localForward,
            Vec3 localRight,
            Vec3 localUp,
            Vec3 forward,
            Vec3 right,
            Vec3 up
    ) {
    }

    // Looks up Sable's mixin setter once and clears the particle's sub-level tracking.
    private static void detachFromSableTracking(Particle particle) {
        if (!sableDetachChecked) {
            sableDetachChecked = true;
            // getMethods lists public methods, inherited ones included, and a match needs both the
            // exact name and two parameters.
            for (Method method : particle.getClass().getMethods()) {
                if (method.getName().equals("sable$setTrackingSubLevel")
                        && method.getParameterCount() == 2) {
                    sableSetTrackingSubLevel = method;
                    break;
                }
            }
        }
        if (sableSetTrackingSubLevel == null) {
            return;
        }
        try {
            // Tracking is cleared with a null sub-level and a zero vector. Reflective or linkage
            // failures are swallowed, leaving the particle as it was.
            sableSetTrackingSubLevel.invoke(
                    particle,
                    null,
                    Vec3.ZERO
            );
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

}
