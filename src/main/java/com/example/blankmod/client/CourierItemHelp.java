/*
 * During client setup, gives every item in ModItems.ITEMS a Create item description. The
 * description key is set to the item's "item.<namespace>.<path>" translation key, and a
 * description tooltip modifier is chained after any modifier already registered for that item.
 * enqueueWork defers this to the main thread, after parallel setup.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModItems;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class CourierItemHelp {
  private CourierItemHelp() {
  }

  public static void setup(FMLClientSetupEvent event) {
    event.enqueueWork(() -> {
      for (DeferredHolder<Item, ? extends Item> entry : ModItems.ITEMS.getEntries()) {
        Item item = entry.get();
        ItemDescription.useKey(item, () -> "item." + entry.getId().getNamespace() + "." + entry.getId().getPath());
        TooltipModifier parent = TooltipModifier.REGISTRY.get(item);
        TooltipModifier.REGISTRY.register(item, TooltipModifier.mapNull(parent)
            .andThen(new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE)));
      }
    });
  }
}
