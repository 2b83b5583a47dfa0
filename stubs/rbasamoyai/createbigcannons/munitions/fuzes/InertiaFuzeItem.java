// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.fuzes;

/**
 * This stub keeps FuzeItem's onProjectileImpact, which always returns false, so a shell with this
 * fuze never detonates on impact here, unlike Create Big Cannons, where an inertia fuze sets the
 * shell off when it hits.
 */
public class InertiaFuzeItem extends FuzeItem {
    public InertiaFuzeItem(Properties properties) {
        super(properties);
    }
}
