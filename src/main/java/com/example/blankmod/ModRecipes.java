/*
 * Registers one crafting recipe serializer under the blankmod namespace.
 * SimpleCraftingRecipeSerializer builds each CannonSightInstallRecipe through its constructor
 * reference, and SERIALIZERS must be attached to the mod event bus for the holder to resolve.
 */
package com.example.blankmod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(Registries.RECIPE_SERIALIZER, "blankmod");

	/**
	 * The holder resolves only once the recipe serializer registry has been filled.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CannonSightInstallRecipe>>
			CANNON_SIGHT_INSTALL = SERIALIZERS.register(
					"cannon_sight_install",
					() -> new SimpleCraftingRecipeSerializer<>(CannonSightInstallRecipe::new));

	private ModRecipes() {}
}
