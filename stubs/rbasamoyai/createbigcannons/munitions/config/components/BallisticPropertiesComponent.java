// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.config.components;

/** gravity: blocks/tick^2 (negative is down); drag: per tick, times speed (squared when quadratic). */
public record BallisticPropertiesComponent(double gravity, double drag, boolean isQuadraticDrag, float durabilityMass) {
}
