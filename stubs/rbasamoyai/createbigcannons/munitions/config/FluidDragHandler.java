// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.config;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;

/** Extra drag multiplier inside a fluid (CBC's data defaults: water and lava slow shells down). */
public final class FluidDragHandler {
    private FluidDragHandler() {}

    public static double getFluidDrag(FluidState fluid) {
        if (fluid.isEmpty()) return 0.0D;
        if (fluid.is(FluidTags.LAVA)) return 2.0D;
        return fluid.is(FluidTags.WATER) ? 1.0D : 0.5D;
    }
}
