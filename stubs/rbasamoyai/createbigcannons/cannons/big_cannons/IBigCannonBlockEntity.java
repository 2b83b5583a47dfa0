// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.big_cannons;

public interface IBigCannonBlockEntity {
    BigCannonBehavior cannonBehavior();
}
