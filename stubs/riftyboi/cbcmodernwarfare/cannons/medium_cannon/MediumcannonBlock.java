// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon;

import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterial;

public interface MediumcannonBlock {
    MediumcannonMaterial getMediumcannonMaterial();
}
