// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            // A lone surrogate is passed on as is here; Minecraft sends U+FFFD instead.
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)))
                if (!sink.accept(i, style, text.codePointAt(i))) return false;
            return true;
        };
    }
}
