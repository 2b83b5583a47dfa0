/*
 * Checks that the crafting recipe combining the goggles with a cannon sight module carries the
 * module's bound cannon onto the result. The module is given one cannon reference and placed in
 * the bottom-left slot of a 3×3 grid, with the goggles in the top-middle slot. The server's recipe
 * manager then finds and assembles the match, and the result must report the same reference.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

class CannonSightInstallTest {
    @Test
    void craftingGogglesWithABoundModuleInstallsTheSight() {
        Game g = new Game();
        var cannon = new ArtilleryExpertGogglesItem.CannonReference(UUID.randomUUID(), "minecraft:overworld", 42L);
        ItemStack module = new ItemStack(ModItems.CANNON_SIGHT_MODULE.get());
        ArtilleryExpertGogglesItem.replaceCannonReferences(module, List.of(cannon));
        CraftingInput grid = CraftingInput.of(3, 3, List.of(ItemStack.EMPTY, new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get()),
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, module, ItemStack.EMPTY, ItemStack.EMPTY));
        // orElseThrow fails the test if no crafting recipe matches the grid.
        ItemStack result = g.host.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, g.level).orElseThrow()
                .value().assemble(grid, g.level.registryAccess());
        assertEquals(cannon, ArtilleryExpertGogglesItem.cannonSightReference(result));
    }
}
