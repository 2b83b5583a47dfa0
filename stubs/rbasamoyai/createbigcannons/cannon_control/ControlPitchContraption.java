// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control;

/** What controls a mounted cannon's aim (a cannon mount). */
public interface ControlPitchContraption {
}
