// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

/** Speeds in blocks per tick. */
public record AutocannonMaterialProperties(int maxBarrelLength, float weight, float baseSpeed, float speedIncreasePerBarrel,
        int maxSpeedIncreases, int projectileLifetime) {
}
