// Stand-in for Catnip (net.createmod.catnip, Create 6 library), written for blankmod.
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public final class FontHelper {
    private FontHelper() {}

    /** Styles for plain text and highlighted text of item descriptions. */
    public record Palette(Style primary, Style highlight) {
        public static final Palette STANDARD_CREATE = new Palette(Style.EMPTY.applyFormat(ChatFormatting.GRAY),
                Style.EMPTY.applyFormat(ChatFormatting.GOLD));
    }
}
