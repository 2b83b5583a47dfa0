// Stand-in for Minecraft 1.21.1 (net.minecraft.client.gui), written for blankmod.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

// Holds typed text: charTyped inserts at the cursor, backspace/delete/arrows edit, the responder hears changes.
public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int cursorPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }
    public String getValue() { return value; }
    public void insertText(String text) {
        String allowed = text.chars().filter(c -> c >= ' ' && c != 127 && c != 167).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        // When the box is full this still goes on to call the responder with the unchanged value;
        // the game stops early.
        if (allowed.length() > room) allowed = allowed.substring(0, Math.max(0, room));
        String next = value.substring(0, cursorPos) + allowed + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += allowed.length();
        onValueChange(value);
    }
    private void deleteChars(int offset) {
        // Steps one UTF-16 unit; the game steps whole code points and deletes the selection when
        // there is one.
        int from = Math.clamp(Math.min(cursorPos, cursorPos + offset), 0, value.length());
        int to = Math.clamp(Math.max(cursorPos, cursorPos + offset), 0, value.length());
        String next = value.substring(0, from) + value.substring(to);
        if (from == to || !filter.test(next)) return;
        value = next;
        cursorPos = from;
        onValueChange(value);
    }
    private void onValueChange(String newText) { if (responder != null) responder.accept(newText); }
    public boolean canConsumeInput() { return visible && isFocused() && isEditable; }

    /**
     * Ignores modifiers: there is no selection, copy, cut, paste, select-all or Control word
     * deletion, all of which the game's box handles.
     */
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }
    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == 167) return false;
        insertText(Character.toString(codePoint));
        return true;
    }
    /**
     * The game puts the cursor at the clicked character, not at the end.
     */
    @Override public void onClick(double mouseX, double mouseY) { cursorPos = value.length(); }
    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? -1 : -6250336);
        int x = bordered ? getX() + 4 : getX();
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        graphics.drawString(font, value, x, y, isEditable ? textColor : textColorUneditable);
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.translatable("narration.edit_box", getValue()));
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value);
    }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextColorUneditable(int color) { textColorUneditable = color; }
}
