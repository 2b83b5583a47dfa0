// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.fuzes;

public class DelayedImpactFuzeItem extends FuzeItem {
    public DelayedImpactFuzeItem(Properties properties) {
        super(properties);
    }
}
