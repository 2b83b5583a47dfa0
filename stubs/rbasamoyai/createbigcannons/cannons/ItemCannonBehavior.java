// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

/** A cannon block that a round passes through (autocannon, medium cannon barrels). */
public class ItemCannonBehavior {
    private final Predicate<ItemStack> accepts;
    protected ItemStack loadedItem = ItemStack.EMPTY;

    public ItemCannonBehavior(Predicate<ItemStack> accepts) {
        this.accepts = accepts;
    }

    public boolean canLoadItem(ItemStack stack) {
        return loadedItem.isEmpty() && !stack.isEmpty() && accepts.test(stack);
    }
}
