// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon.material;

/** Speeds in blocks per tick. */
public record MediumcannonMaterialProperties(int maxBarrelLength, float baseSpeed, float speedIncreasePerBarrel, int maxSpeedIncreases) {
}
