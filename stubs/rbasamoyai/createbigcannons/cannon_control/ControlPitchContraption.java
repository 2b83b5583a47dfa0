// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control;

import net.minecraft.core.BlockPos;

/** What controls a mounted cannon's aim (a cannon mount). */
public interface ControlPitchContraption {
    BlockPos getControllerBlockPos();
}
