/*
 * Advances a flame probe's velocity by one tick: drag chosen by age band, then an upward lift that
 * grows smoothly to 0.006 per tick.
 */
package com.example.blankmod;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side flame probe motion.
 */
public final class SprayerFlameMotion {
    public static final int LIFETIME_TICKS = 200;
    public static final int MAX_BURN_TICKS = 36;

    private static final int JET_TICKS = 28;
    private static final int TRAIL_TICKS = 65;

    private SprayerFlameMotion() {}

    public static Vec3 advanceVelocity(Vec3 velocity, int age) {
        // Drag steps 0.992 -> 0.975 -> 0.94 at ticks 28 / 65.
        double drag = age < JET_TICKS ? 0.992D : age < TRAIL_TICKS ? 0.975D : 0.94D;
        // Upward lift eases in (smoothstep) between ticks 16 and 61.
        float rise = Mth.clamp((age - 16) / 45.0F, 0.0F, 1.0F);
        rise = rise * rise * (3.0F - 2.0F * rise);
        // At age 38 the raw rise is 0.489, smoothed to 0.483, giving lift 0.0029 after drag 0.975.
        return velocity.scale(drag).add(0.0D, 0.006D * rise, 0.0D);
    }

}
