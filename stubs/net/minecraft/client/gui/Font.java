// Stand-in for Minecraft 1.21.1 (net.minecraft.client.gui), written for blankmod.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

// Measures text with fixed glyph advances (6 px, space 4 px); drawing is a sink.
public class Font {
    public final int lineHeight = 9;

    private static int advance(int codePoint) { return codePoint == ' ' ? 4 : 6; }
    /**
     * Counts every code point, section-sign formatting codes included, which the game skips when
     * measuring.
     */
    public int width(String text) { return text == null ? 0 : text.codePoints().map(Font::advance).sum(); }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> { width[0] += advance(codePoint); return true; });
        return width[0];
    }
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) if ((width += advance(text.charAt(i))) > maxWidth) return text.substring(0, i);
        return text;
    }
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(candidate) > maxWidth) {
                    // Lines carry Style.EMPTY, so the text's styling is lost; the game's wrapping
                    // keeps each part's style.
                    lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
                    line.setLength(0);
                    candidate = word;
                }
                while (width(candidate) > maxWidth && candidate.length() > 1) {
                    String head = plainSubstrByWidth(candidate, maxWidth);
                    if (head.isEmpty()) head = candidate.substring(0, 1);
                    lines.add(FormattedCharSequence.forward(head, Style.EMPTY));
                    candidate = candidate.substring(head.length());
                }
                line.setLength(0);
                line.append(candidate);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), Style.EMPTY));
        }
        return lines;
    }
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode { SEE_THROUGH, POLYGON_OFFSET }
}
