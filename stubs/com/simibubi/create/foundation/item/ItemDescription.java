// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.foundation.item;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.createmod.catnip.lang.FontHelper.Palette;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Create-style description: summary under Shift, otherwise a hint line. */
public record ItemDescription(Component summary, Palette palette) {
    private static final Map<Item, Supplier<String>> CUSTOM_TOOLTIP_KEYS = new IdentityHashMap<>();

    public static void useKey(Item item, Supplier<String> supplier) {
        CUSTOM_TOOLTIP_KEYS.put(item, supplier);
    }

    public static String getTooltipTranslationKey(Item item) {
        Supplier<String> key = CUSTOM_TOOLTIP_KEYS.get(item);
        return (key != null ? key.get() : item.getDescriptionId()) + ".tooltip";
    }

    public void addInformation(List<Component> tooltip) {
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.translatable("create.tooltip.holdForDescription", Component.translatable("create.tooltip.keyShift")
                    .withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.DARK_GRAY));
            // The summary goes in as one styled line. Create cuts it into wrapped lines and
            // highlights underscore-marked words with the palette.
            tooltip.add(summary.copy().withStyle(palette.primary()));
        } else {
            tooltip.add(Component.translatable("create.tooltip.holdForDescription", Component.translatable("create.tooltip.keyShift")
                    .withStyle(ChatFormatting.GRAY)).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final Palette palette;

        public Modifier(Item item, Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemTooltipEvent context) {
            List<Component> tooltip = context.getToolTip();
            List<Component> lines = new java.util.ArrayList<>();
            // Always adds the lines, even when the summary key has no translation. Create first
            // checks that the key exists and adds nothing otherwise.
            new ItemDescription(Component.translatable(getTooltipTranslationKey(item) + ".summary"), palette).addInformation(lines);
            tooltip.addAll(Math.min(1, tooltip.size()), lines);
        }
    }
}
