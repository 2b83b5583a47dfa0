// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon;

import rbasamoyai.createbigcannons.cannons.ItemCannonBehavior;

public interface IMediumcannonBlockEntity {
    ItemCannonBehavior cannonBehavior();
}
