// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.fluids;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;

/** One face of a pipe: pressure (first inbound, second outbound) and the fluid flowing out of it. */
public class PipeConnection {
    public final Direction side;
    Couple<Float> pressure = Couple.create(0.0F, 0.0F);
    FluidStack flow = FluidStack.EMPTY;

    public PipeConnection(Direction side) {
        this.side = side;
    }

    public void addPressure(boolean inbound, float amount) {
        pressure.set(inbound, pressure.get(inbound) + amount);
    }

    /** Positive when the fluid is pushed out through this face. */
    public float comparePressure() {
        return pressure.getSecond() - pressure.getFirst();
    }

    public FluidStack provideOutboundFlow() {
        return comparePressure() > 0 ? flow : FluidStack.EMPTY;
    }
}
