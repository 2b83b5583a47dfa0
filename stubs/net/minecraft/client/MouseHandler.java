// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

// Mouse input as GLFW's callbacks deliver it: screens get clicks, drags and scrolls; in game, moves turn the player.
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean ignoreFirstMove = true;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean mouseGrabbed = true;
    private int activeButton = -1;
    private final boolean[] buttonsDown = new boolean[3];

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    private double guiX(double x) { return x * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth(); }
    private double guiY(double y) { return y * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight(); }

    /**
     * Posts no InputEvent.MouseButton or ScreenEvent mouse events, which NeoForge fires around
     * these calls and lets listeners cancel.
     */
    public void onPress(long window, int button, int action, int modifiers) {
        boolean pressed = action == 1;
        if (button >= 0 && button < buttonsDown.length) buttonsDown[button] = pressed;
        Screen screen = minecraft.screen;
        if (screen == null) {
            if (!mouseGrabbed && pressed) grabMouse();
        } else {
            if (pressed) activeButton = button; else if (activeButton == button) activeButton = -1;
            if (pressed ? screen.mouseClicked(guiX(xpos), guiY(ypos), button) : screen.mouseReleased(guiX(xpos), guiY(ypos), button)) return;
        }
        if (minecraft.screen == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.set(key, pressed);
            if (pressed) KeyMapping.click(key);
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseScrolled(guiX(xpos), guiY(ypos), xOffset, yOffset);
        } else if (minecraft.player != null) {
            InputEvent.MouseScrollingEvent event = NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset, buttonsDown[0], buttonsDown[2], buttonsDown[1], xpos, ypos));
            if (event.isCanceled() || yOffset == 0.0) return;
            Inventory inventory = minecraft.player.getInventory();
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
        }
    }

    public void onMove(long window, double x, double y) {
        if (ignoreFirstMove && minecraft.screen == null) {
            xpos = x;
            ypos = y;
            ignoreFirstMove = false;
            return;
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseMoved(guiX(x), guiY(y));
            if (activeButton != -1) screen.mouseDragged(guiX(x), guiY(y), activeButton, guiX(x) - guiX(xpos), guiY(y) - guiY(ypos));
        } else if (mouseGrabbed) {
            accumulatedDX += x - xpos;
            accumulatedDY += y - ypos;
        }
        xpos = x;
        ypos = y;
        handleAccumulatedMovement();
    }

    public void handleAccumulatedMovement() {
        if (mouseGrabbed && minecraft.screen == null) turnPlayer(1.0);
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }

    private void turnPlayer(double movementTime) {
        double sensitivity = minecraft.options.sensitivity().get() * 0.6 + 0.2;
        // Ignores the invert-mouse, smooth-camera and spyglass settings that the game applies to
        // this turn.
        double scale = sensitivity * sensitivity * sensitivity * 8.0;
        double dx = accumulatedDX * scale;
        double dy = accumulatedDY * scale;
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        if (minecraft.player != null) minecraft.player.turn(dx, dy);
    }

    /**
     * Only sets flags; the game, when its window is focused, also recenters the cursor, hides it
     * and closes the open screen.
     */
    public void grabMouse() { mouseGrabbed = true; ignoreFirstMove = true; }
    public void releaseMouse() {
        mouseGrabbed = false;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
    }
    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
}
