// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create;

import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AllItems {
    /**
     * Holds the item itself; Create's fields are Registrate ItemEntry handles read through get().
     */
    public static final WrenchItem WRENCH = register("wrench", new WrenchItem(new Item.Properties().stacksTo(1)));
    public static final GogglesItem GOGGLES = register("goggles", new GogglesItem(new Item.Properties().stacksTo(1)));

    private AllItems() {}

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(Create.ID, name), item);
    }
}
