/*
 * Defines a custom crafting recipe that installs a cannon sight module onto artillery expert
 * goggles. findParts scans the grid and accepts exactly one goggles stack and one module, with
 * nothing else. matches only runs that check, while assemble returns a single-count goggles copy
 * with the module's cannon reference installed, or an empty stack if the grid no longer matches.
 */
package com.example.blankmod;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class CannonSightInstallRecipe extends CustomRecipe {
    public CannonSightInstallRecipe(CraftingBookCategory category) { super(category); }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findParts(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Parts parts = findParts(input);
        if (parts == null) return ItemStack.EMPTY;
        ItemStack result = parts.helmet().copyWithCount(1);
        ArtilleryExpertGogglesItem.installCannonSightModule(result, parts.reference());
        return result;
    }

    /**
     * Any grid with at least two slots can hold both parts.
     */
    @Override public boolean canCraftInDimensions(int width, int height) { return width * height >= 2; }
    @Override public RecipeSerializer<?> getSerializer() { return ModRecipes.CANNON_SIGHT_INSTALL.get(); }

    /**
     * Skips empty slots and ignores slot order. A second goggles stack, a second module or any
     * other item rejects the whole grid.
     */
    private static Parts findParts(CraftingInput input) {
        ItemStack helmet = ItemStack.EMPTY;
        ArtilleryExpertGogglesItem.CannonReference reference = null;
        boolean foundModule = false;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            if (stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get()) && helmet.isEmpty()) {
                helmet = stack;
            } else if (stack.is(ModItems.CANNON_SIGHT_MODULE.get()) && !foundModule) {
                foundModule = true;
                reference = CannonSightModuleItem.cannonReference(stack);
            } else return null;
        }
        return !helmet.isEmpty() && foundModule ? new Parts(helmet, reference) : null;
    }

    private record Parts(ItemStack helmet, ArtilleryExpertGogglesItem.CannonReference reference) {}
}
