/*
 * Finds pitch and yaw that put a cannon's shell on a target point, and scores where the cannon's
 * current aim would land. solve works in the vertical plane along the target bearing. It scans and
 * then narrows in on the pitch whose shell passes highest at the target's range, then bisects on
 * each side of it to find the lowest and highest pitches that still reach the target height.
 * evaluateCurrentAim flies the barrel's present world velocity through the same stepping. Both
 * depend on fly, whose error is the shell's height above the target at the target's range, or a
 * negative shortfall score when the shell never gets that far.
 */
package com.example.blankmod;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Firing solutions stepped exactly as the goggles' trajectory prediction steps a shell. */
public final class FireControlMath {
    /**
     * Each simulation stops after 1200 ticks, which is 60 seconds at the 20 ticks per second used
     * for lowFlightSeconds; a flight that falls short reports this tick count.
     */
    private static final int MAX_TICKS = 1200;
    /**
     * Refined and bisected pitches stay just short of vertical, where the cosine in Aim.side would
     * reach zero.
     */
    private static final double MAX_PITCH = 89.9D;

    private FireControlMath() {
    }

    public static Solution solve(CannonFireControlResolver.Snapshot cannon, Vec3 target) {
        Vec3 muzzle = cannon.muzzle();
        double dx = target.x - muzzle.x;
        double dz = target.z - muzzle.z;
        double height = target.y - muzzle.y;
        double distance = Math.sqrt(dx * dx + dz * dz);
        // A target less than 1 mm away horizontally, or a launch speed that is zero, negative or
        // NaN, gives an invalid solution; the negated comparison also catches NaN.
        if (distance < 1.0e-3D || !(cannon.launchSpeedPerTick() > 0.0D)) {
            return new Solution(false, 0.0D, 0.0D, 0.0D, 0.0D, distance, height);
        }
        // The horizontal offset divided by distance gives the unit bearing (tx, tz) that every Aim
        // step uses.
        Aim aim = new Aim(cannon, dx / distance, dz / distance, distance, height);
        // Coarse scan for the pitch that passes highest over the target range, then refine it.
        double peak = 0.0D;
        double peakError = Double.NEGATIVE_INFINITY;
        // Tries 35 pitches from -85 to 85 in 5-degree steps; strict comparison keeps the first of
        // any equal errors.
        for (double pitch = -85.0D; pitch <= 85.0D; pitch += 5.0D) {
            double error = aim.flight(pitch).error();
            if (error > peakError) {
                peak = pitch;
                peakError = error;
            }
        }
        // The refine window is the coarse peak plus or minus 5 degrees, clipped to ±89.9.
        double a = Math.max(-MAX_PITCH, peak - 5.0D);
        double b = Math.min(MAX_PITCH, peak + 5.0D);
        // Golden-section style narrowing: each pass keeps about 61.8% of the window, so after 18
        // passes a 10-degree window shrinks to roughly 0.002 degrees. This assumes error has a
        // single maximum inside the window.
        for (int i = 0; i < 18; i++) {
            double m1 = a + (b - a) * 0.382D;
            double m2 = b - (b - a) * 0.382D;
            if (aim.flight(m1).error() < aim.flight(m2).error()) {
                a = m1;
            } else {
                b = m2;
            }
        }
        peak = (a + b) * 0.5D;
        // If even the highest-passing pitch arrives below the target height, no pitch can reach
        // the target.
        if (aim.flight(peak).error() < 0.0D) {
            return new Solution(false, 0.0D, 0.0D, 0.0D, 0.0D, distance, height);
        }
        // Each bisection starts from an end that misses and the peak that clears, giving the flat
        // low arc and the steep high arc. Eighteen halvings of a span up to about 180 degrees
        // leave under 0.001 degrees.
        double low = bisect(aim, -MAX_PITCH, peak);
        double high = bisect(aim, MAX_PITCH, peak);
        // Only the low pitch gets a yaw and a flight time; flight time is ticks divided by 20.
        return new Solution(true, aim.yaw(low), low, high, aim.flight(low).ticks() / 20.0D, distance, height);
    }

    public static ImpactEvaluation evaluateCurrentAim(CannonFireControlResolver.Snapshot cannon, Vec3 target) {
        Vec3 muzzle = cannon.muzzle();
        // The shell starts with the barrel's forward direction times launch speed, plus the
        // platform's own motion.
        Vec3 velocity = cannon.currentWorldForward().scale(cannon.launchSpeedPerTick())
                .add(cannon.platformVelocityPerTick());
        double dx = target.x - muzzle.x;
        double dz = target.z - muzzle.z;
        double height = target.y - muzzle.y;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double horizontal = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // A shell fired nearly straight up or down never travels along any bearing.
        if (horizontal < 1.0e-9D) {
            return new ImpactEvaluation(false, 0.0D, 0.0D, 0.0D);
        }
        // Drag and gravity never turn the horizontal velocity, so the shell stays on this bearing.
        Flight flight = fly(cannon, horizontal, velocity.y, distance, height, false);
        if (!flight.reached()) {
            return new ImpactEvaluation(false, 0.0D, 0.0D, 0.0D);
        }
        // The impact point lies on the velocity's bearing at the target's horizontal distance, at
        // the target's height plus the flight error.
        Vec3 impact = new Vec3(muzzle.x + velocity.x / horizontal * distance, target.y + flight.error(),
                muzzle.z + velocity.z / horizontal * distance);
        // The bearing difference uses the atan2(-x, z) yaw convention and is wrapped into the
        // range -180 to 180 degrees.
        double azimuthError = Mth.wrapDegrees(Math.toDegrees(Math.atan2(-velocity.x, velocity.z) - Math.atan2(-dx, dz)));
        // Elevation error is the angle, seen from the muzzle, between the impact height and the
        // target height at the same distance.
        double elevationError = Math.toDegrees(Math.atan2(height + flight.error(), distance) - Math.atan2(height, distance));
        return new ImpactEvaluation(true, impact.distanceTo(target), azimuthError, elevationError);
    }

    /**
     * Precondition: flight(hit) has error ≥ 0. Because hit only ever moves to a middle that also
     * clears, the returned pitch always reaches the target height and never lands on the missing
     * side.
     */
    private static double bisect(Aim aim, double miss, double hit) {
        for (int i = 0; i < 18; i++) {
            double middle = (miss + hit) * 0.5D;
            if (aim.flight(middle).error() >= 0.0D) {
                hit = middle;
            } else {
                miss = middle;
            }
        }
        return hit;
    }

    // Steps range r and height y along a fixed bearing: speed, drag and force as ArtilleryTrajectoryClient.solve.
    private static Flight fly(CannonFireControlResolver.Snapshot cannon, double vh, double vy,
            double distance, double height, boolean stopBelow) {
        double r = 0.0D;
        double y = 0.0D;
        // Drag scales with speed times this factor, or with speed squared times it when
        // quadraticDrag is set.
        double dragFactor = cannon.drag() * cannon.dimensionDrag();
        for (int tick = 1; tick <= MAX_TICKS; tick++) {
            double speed = Math.sqrt(vh * vh + vy * vy);
            if (speed < 1.0e-5D) {
                break;
            }
            double drag = dragFactor * speed;
            if (cannon.quadraticDrag()) {
                drag *= speed;
            }
            // Drag is capped at the current speed, so one step can slow the shell to a stop but
            // never send it backwards.
            drag = Math.min(drag, speed);
            double fh = -vh / speed * drag;
            // Drag acts against the velocity; gravityPerTick is then added to the vertical force.
            double fy = -vy / speed * drag + cannon.gravityPerTick();
            // Position moves by the velocity plus half of the force, and only afterwards does the
            // velocity take the full force.
            double nextR = r + vh + fh * 0.5D;
            double nextY = y + vy + fy * 0.5D;
            // Linear interpolation across the crossing step. For example, r = 95, nextR = 105 and
            // distance = 100 give part = 0.5, so the height is taken halfway and ticks = tick -
            // 0.5.
            if (nextR >= distance) {
                double part = (distance - r) / (nextR - r);
                return new Flight(true, y + (nextY - y) * part - height, tick - 1 + part);
            }
            r = nextR;
            y = nextY;
            vh += fh;
            vy += fy;
            // With stopBelow set, a shell that is falling and already below the target height is
            // counted as short.
            if (stopBelow && vy < 0.0D && y < height) {
                break;
            }
        }
        // Short of the range: a negative error that grows with the shortfall, so searches lean toward reach.
        return new Flight(false, Math.min(0.0D, y - height) - (distance - r) - 1.0D, MAX_TICKS);
    }

    /**
     * ticks is fractional, counted at the moment the shell crosses the target range.
     */
    private record Flight(boolean reached, double error, double ticks) {
    }

    // Aims along the target bearing, turning the barrel so the platform's sideways drift is cancelled.
    private record Aim(CannonFireControlResolver.Snapshot cannon, double tx, double tz, double distance, double height) {
        /**
         * Returns the sine of the sideways barrel turn. The platform's velocity across the bearing
         * (platform.z·tx − platform.x·tz) is divided by the horizontal launch speed, so this turn
         * cancels that sideways drift.
         */
        private double side(double pitch) {
            Vec3 platform = cannon.platformVelocityPerTick();
            return -(platform.z * tx - platform.x * tz) / (cannon.launchSpeedPerTick() * Math.cos(Math.toRadians(pitch)));
        }

        Flight flight(double pitch) {
            double side = side(pitch);
            // When |side| ≥ 1, the launch speed cannot cancel the drift, so the flight gets a
            // large negative error.
            if (Math.abs(side) >= 1.0D) {
                return new Flight(false, -distance - 1000.0D, MAX_TICKS);
            }
            Vec3 platform = cannon.platformVelocityPerTick();
            double speed = cannon.launchSpeedPerTick();
            double radians = Math.toRadians(pitch);
            // Horizontal speed along the bearing is the barrel's along-bearing share of launch
            // speed plus the platform's velocity along the bearing.
            double vh = speed * Math.cos(radians) * Math.sqrt(1.0D - side * side) + platform.x * tx + platform.z * tz;
            // A shell that does not move toward the target can never reach its range.
            if (vh <= 0.0D) {
                return new Flight(false, -distance - 1000.0D, MAX_TICKS);
            }
            // The platform's vertical velocity adds to the vertical launch speed, and stopBelow
            // ends flights that drop below the target.
            return fly(cannon, vh, speed * Math.sin(radians) + platform.y, distance, height, true);
        }

        double yaw(double pitch) {
            // side is clamped so the square root below stays real even for pitches where flight
            // would reject the aim.
            double side = Math.clamp(side(pitch), -1.0D, 1.0D);
            double along = Math.sqrt(1.0D - side * side);
            // Turns the target bearing by the side angle and converts the result to a yaw in the
            // same atan2(-x, z) convention.
            return Math.toDegrees(Math.atan2(-(along * tx - side * tz), along * tz + side * tx));
        }
    }

    /**
     * An invalid solution carries zeros in every field except horizontalDistance and
     * heightDifference.
     */
    public record Solution(boolean valid, double yawDegrees, double lowPitchDegrees, double highPitchDegrees,
            double lowFlightSeconds, double horizontalDistance, double heightDifference) {
    }

    /**
     * When the shell never reaches the target range, every other field is zero.
     */
    public record ImpactEvaluation(boolean reachedTargetRange, double missDistance,
            double azimuthErrorDegrees, double elevationErrorDegrees) {
    }
}
