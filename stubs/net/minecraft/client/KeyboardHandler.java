// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

// Key input as GLFW's callbacks deliver it: the open screen first, then the key mappings, then InputEvent.Key.
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key mapped = InputConstants.getKey(key, scanCode);
        if (mapped.getType() == InputConstants.Type.KEYSYM) InputConstants.setKeyDown(key, action != 0);
        Screen screen = minecraft.screen;
        if (screen != null) {
            // Calls the screen directly; NeoForge wraps these calls in cancelable
            // ScreenEvent.KeyPressed and ScreenEvent.KeyReleased events.
            boolean handled = action == 0 ? screen.keyReleased(key, scanCode, modifiers) : screen.keyPressed(key, scanCode, modifiers);
            if (handled) {
                NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
                return;
            }
        }
        boolean inGame = minecraft.screen == null || minecraft.screen instanceof PauseScreen pause && !pause.showsPauseMenu();
        if (action == 0) {
            KeyMapping.set(mapped, false);
        } else {
            if (inGame && key == InputConstants.KEY_ESCAPE) minecraft.pauseGame(false);
            KeyMapping.set(mapped, true);
            KeyMapping.click(mapped);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen == null) return;
        // NeoForge sends typed characters through ScreenEvent.CharacterTyped; here the screen gets
        // them directly.
        if (Character.charCount(codePoint) == 1) screen.charTyped((char) codePoint, modifiers);
        else for (char c : Character.toChars(codePoint)) screen.charTyped(c, modifiers);
    }
}
