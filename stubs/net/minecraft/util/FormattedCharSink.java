// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
