// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.fuzes;

public class DelayedInertiaFuzeItem extends FuzeItem {
    public DelayedInertiaFuzeItem(Properties properties) {
        super(properties);
    }
}
