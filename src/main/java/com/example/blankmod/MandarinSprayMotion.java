package com.example.blankmod;

/** Falling velocity and drag for mandarin spray motion. */
public final class MandarinSprayMotion {
    private MandarinSprayMotion() {}

    /**
     * Adds 0.055 of downward speed, capped at -0.65; a faster fall is left as it is.
     */
    public static double fallingVelocity(double currentY) {
        return currentY > -0.65D ? Math.max(currentY - 0.055D, -0.65D) : currentY;
    }

    /**
     * Lighter drag before tick 14.
     */
    public static float drag(int ageTicks) {
        return ageTicks < 14 ? 0.985F : 0.955F;
    }
}
