// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.config;

import net.minecraft.world.level.Level;

/** Per-dimension multipliers of munition gravity and drag (CBC's data leaves them at 1 in every dimension here). */
public final class DimensionMunitionPropertiesHandler {
    private static final DimensionMunitionProperties DEFAULT = new DimensionMunitionProperties(1.0D, 1.0D);

    private DimensionMunitionPropertiesHandler() {}

    public static DimensionMunitionProperties getProperties(Level level) {
        return DEFAULT;
    }

    public record DimensionMunitionProperties(double gravityMultiplier, double dragMultiplier) {
    }
}
