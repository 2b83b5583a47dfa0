// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Changes an item's tooltip; Create applies the registered one for each tooltip event. */
public interface TooltipModifier {
    SimpleRegistry<Item, TooltipModifier> REGISTRY = Hooks.create();
    TooltipModifier EMPTY = context -> {};

    void modify(ItemTooltipEvent context);

    default TooltipModifier andThen(TooltipModifier after) {
        if (after == EMPTY) return this;
        return context -> {
            modify(context);
            after.modify(context);
        };
    }

    static TooltipModifier mapNull(TooltipModifier modifier) {
        return modifier == null ? EMPTY : modifier;
    }

    final class Hooks {
        private static SimpleRegistry<Item, TooltipModifier> create() {
            SimpleRegistry<Item, TooltipModifier> registry = SimpleRegistry.create();
            // Here a listener added on first load applies the modifier; Create applies it from its
            // client tooltip handler.
            NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> {
                TooltipModifier modifier = registry.get(event.getItemStack().getItem());
                if (modifier != null) modifier.modify(event);
            });
            return registry;
        }
    }
}
