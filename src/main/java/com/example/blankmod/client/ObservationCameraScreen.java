/*
 * Shows the camera's settings on a hand-drawn panel and turns clicks into numbered button presses
 * sent through the container. renderBg reads current values from the menu each frame and paints
 * the panel, the output-mode buttons, then either the wireless frequency frames (INFINITE mode
 * only) or a local-output note, then the deadzone and sensitivity sliders and the inventory
 * frames. Mode clicks send 10 + ordinal, deadzone values 100 + value, sensitivity values 4000 +
 * value. draggingParameter links the mouse handlers to slider drawing, and lastSubmitted keeps a
 * drag from resending an unchanged value.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModMenus;
import com.example.blankmod.ObservationCameraBlockEntity;
import com.example.blankmod.ObservationCameraMenu;
import com.example.blankmod.ObservationCameraOutputMode;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ObservationCameraScreen extends AbstractContainerScreen<ObservationCameraMenu> {
    private static final ResourceLocation CREATE_COMPUTER =
            ResourceLocation.fromNamespaceAndPath("create", "textures/gui/computer.png");
    /**
     * Panel size in GUI pixels; the constructor copies it into imageWidth and imageHeight so
     * leftPos and topPos centre the panel.
     */
    private static final int PANEL_W = 410;
    private static final int PANEL_H = 270;
    private static final int MODE_Y = 38;
    private static final int MODE_W = 112;
    private static final int MODE_H = 24;
    /**
     * Vertical centre of both slider tracks; drawing, hover and hit tests all add it to topPos, so
     * moving the sliders needs only this value.
     */
    private static final int PARAMETER_Y = 151;
    private static final int DEADZONE_SLIDER_X = 108;
    private static final int DEADZONE_SLIDER_W = 76;
    private static final int SENSITIVITY_SLIDER_X = 305;
    private static final int SENSITIVITY_SLIDER_W = 57;

    /**
     * Slider being dragged: -1 none, 0 deadzone, 1 sensitivity.
     */
    private int draggingParameter = -1;
    /**
     * Button id most recently sent during the current drag, or -1; it is cleared on release so the
     * next drag always sends its first value.
     */
    private int lastSubmitted = -1;

    public ObservationCameraScreen(ObservationCameraMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
    }

    public static void register(RegisterMenuScreensEvent event) {
        event.register(ModMenus.OBSERVATION_CAMERA.get(), ObservationCameraScreen::new);
    }

    @Override
    protected void init() {
        super.init();
        // Both default labels are pushed to y = Short.MAX_VALUE, far below the panel, so only the
        // heading drawn in renderBg shows.
        this.inventoryLabelY = Short.MAX_VALUE;
        this.titleLabelY = Short.MAX_VALUE;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawPanel(graphics, leftPos, topPos);
        graphics.drawCenteredString(font,
                Component.translatable("screen.blankmod.observation_camera.heading"),
                leftPos + PANEL_W / 2,
                topPos + 15,
                0xFFF0C664);

        drawModes(graphics, mouseX, mouseY);
        // The menu holds the mode as an int, so it is compared with the enum's ordinal rather than
        // the constant.
        if (menu.outputMode() == ObservationCameraOutputMode.INFINITE.ordinal()) {
            drawFrequencyPairs(graphics);
        } else {
            graphics.drawCenteredString(font,
                    Component.translatable("screen.blankmod.observation_camera.local_output"),
                    leftPos + PANEL_W / 2,
                    topPos + 104,
                    0xFF8A927E);
        }
        drawParameters(graphics, mouseX, mouseY);
        drawInventorySlots(graphics);
    }

    private void drawModes(GuiGraphics graphics, int mouseX, int mouseY) {
        for (ObservationCameraOutputMode mode : ObservationCameraOutputMode.values()) {
            int index = mode.ordinal();
            // Buttons start 27 px in and step 122 px, leaving a 10 px gap after each 112 px
            // button: ordinals 0, 1, 2 sit at 27, 149, 271. mouseClicked repeats this formula, so
            // both must change together.
            int x = leftPos + 27 + index * 122;
            boolean selected = menu.outputMode() == index;
            boolean hover = inside(mouseX, mouseY, x, topPos + MODE_Y, MODE_W, MODE_H);
            drawButton(graphics, x, topPos + MODE_Y, MODE_W, MODE_H, selected, hover,
                    Component.translatable("screen.blankmod.observation_camera.mode."
                            + mode.name().toLowerCase(Locale.ROOT)));
        }
    }

    private void drawFrequencyPairs(GuiGraphics graphics) {
        graphics.drawString(font,
                Component.translatable("screen.blankmod.observation_camera.wireless"),
                leftPos + 24,
                topPos + 76,
                0xFFE4BD62,
                false);

        for (ObservationCameraBlockEntity.Output output : ObservationCameraBlockEntity.Output.values()) {
            int index = output.ordinal();
            // Each output gets two touching 18 px frames, the first one pixel up and left of
            // (FREQUENCY_X, 103) so its 16 px inside starts there, the second 18 px further right,
            // with the label centred over their shared edge.
            int firstX = leftPos + ObservationCameraMenu.FREQUENCY_X[index];
            int slotY = topPos + 103;
            Component label = Component.translatable("screen.blankmod.observation_camera.direction."
                    + output.name().toLowerCase(Locale.ROOT));
            graphics.drawCenteredString(font, label, firstX + 17, topPos + 90, 0xFFD8C99E);
            drawFrequencySlot(graphics, firstX - 1, slotY - 1);
            drawFrequencySlot(graphics, firstX + 17, slotY - 1);
            // Small 3 × 3 brass dot over the edge the two frames share, at their mid height.
            graphics.fill(firstX + 16, slotY + 7, firstX + 19, slotY + 10, 0xFFE0B452);
        }
        graphics.drawCenteredString(font,
                Component.translatable("screen.blankmod.observation_camera.frequency_hint"),
                leftPos + PANEL_W / 2,
                topPos + 127,
                0xFF819688);
    }

    private void drawFrequencySlot(GuiGraphics graphics, int x, int y) {
        drawBrassSlot(graphics, x, y);
    }

    private void drawParameters(GuiGraphics graphics, int mouseX, int mouseY) {
        int y = topPos + PARAMETER_Y;
        graphics.drawString(font,
                Component.translatable("screen.blankmod.observation_camera.deadzone"),
                leftPos + 27, y - 4, 0xFFD8C99E, false);
        drawMiniSlider(graphics, 0, DEADZONE_SLIDER_X, DEADZONE_SLIDER_W,
                menu.deadzoneCenti(), ObservationCameraBlockEntity.MAX_DEADZONE_CENTI, mouseX, mouseY);
        graphics.drawString(font,
                String.format(Locale.ROOT, "%.2f°", menu.deadzoneCenti() / 100.0),
                leftPos + 190, y - 4, 0xFF80FFD5, false);

        graphics.drawString(font,
                Component.translatable("screen.blankmod.observation_camera.sensitivity"),
                leftPos + 226, y - 4, 0xFFD8C99E, false);
        drawMiniSlider(graphics, 1, SENSITIVITY_SLIDER_X, SENSITIVITY_SLIDER_W,
                menu.sensitivityCenti(), ObservationCameraBlockEntity.MAX_SENSITIVITY_CENTI, mouseX, mouseY);
        graphics.drawString(font,
                String.format(Locale.ROOT, "%.2f", menu.sensitivityCenti() / 100.0),
                leftPos + 370, y - 4, 0xFF80FFD5, false);
    }

    private void drawInventorySlots(GuiGraphics graphics) {
        graphics.drawString(font, Component.translatable("container.inventory"),
                leftPos + 124, topPos + 170, 0xFFCAB989, false);
        // Three 9-slot rows on an 18 px pitch at y 181, 199 and 217, then the hotbar at 181 + 58 =
        // 239, leaving a 4 px gap after the last row ends at 235.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawBrassSlot(graphics, leftPos + 124 + column * 18 - 1,
                        topPos + 181 + row * 18 - 1);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawBrassSlot(graphics, leftPos + 124 + column * 18 - 1, topPos + 181 + 58 - 1);
        }
    }

    private static void drawBrassSlot(GuiGraphics graphics, int x, int y) {
        // Bevelled 18 × 18 frame: dark fill, light top and left edges, shaded bottom and right
        // edges, and a 12 × 12 dark well inset by 3 px.
        graphics.fill(x, y, x + 18, y + 18, 0xFF0C0F0F);
        graphics.fill(x, y, x + 18, y + 2, 0xFFDDB152);
        graphics.fill(x, y, x + 2, y + 18, 0xFFB78934);
        graphics.fill(x + 16, y + 2, x + 18, y + 18, 0xFF59451F);
        graphics.fill(x + 2, y + 16, x + 16, y + 18, 0xFF59451F);
        graphics.fill(x + 3, y + 3, x + 15, y + 15, 0xFF161B1A);
    }

    private void drawPanel(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + PANEL_W, y + PANEL_H, 0xFF101314);
        graphics.fill(x + 2, y + 2, x + PANEL_W - 2, y + PANEL_H - 2, 0xFF8B682B);
        graphics.fill(x + 6, y + 6, x + PANEL_W - 6, y + PANEL_H - 6, 0xFF24282A);
        graphics.fill(x, y, x + PANEL_W, y + 3, 0xFFE0B452);
        graphics.fill(x, y + PANEL_H - 3, x + PANEL_W, y + PANEL_H, 0xFFE0B452);
        graphics.fill(x, y, x + 3, y + PANEL_H, 0xFFE0B452);
        graphics.fill(x + PANEL_W - 3, y, x + PANEL_W, y + PANEL_H, 0xFFE0B452);

        // Each blit stretches a 192 × 5 strip from the top-left of the 256 × 256 texture to 392 px
        // wide, drawing separators at y 70, 136 and 164.
        graphics.blit(CREATE_COMPUTER, x + 9, y + 70, 392, 5, 0.0F, 0.0F, 192, 5, 256, 256);
        graphics.blit(CREATE_COMPUTER, x + 9, y + 136, 392, 5, 0.0F, 0.0F, 192, 5, 256, 256);
        graphics.blit(CREATE_COMPUTER, x + 9, y + 164, 392, 5, 0.0F, 0.0F, 192, 5, 256, 256);
        for (int sx : new int[]{x + 12, x + PANEL_W - 13}) {
            for (int sy : new int[]{y + 12, y + PANEL_H - 13}) {
                graphics.fill(sx - 3, sy - 3, sx + 4, sy + 4, 0xFF121414);
                graphics.fill(sx - 2, sy - 2, sx + 3, sy + 3, 0xFFD0A344);
                graphics.fill(sx - 1, sy - 1, sx + 2, sy + 2, 0xFF60491F);
            }
        }
    }

    private void drawButton(GuiGraphics graphics, int x, int y, int width, int height,
            boolean selected, boolean hover, Component text) {
        int rim = selected || hover ? 0xFFFFD66B : 0xFF9B7730;
        graphics.fill(x, y, x + width, y + height, 0xFF0D1010);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, rim);
        graphics.fill(x + 5, y + 5, x + width - 5, y + height - 5, selected ? 0xFF355347 : 0xFF202625);
        graphics.drawCenteredString(font, text, x + width / 2, y + 8,
                selected || hover ? 0xFFFFFFFF : 0xFFD5C594);
    }

    private void drawMiniSlider(GuiGraphics graphics, int parameter, int designX, int width,
            int value, int maximum, int mouseX, int mouseY) {
        int x = leftPos + designX;
        int y = topPos + PARAMETER_Y;
        // Knob x is the value's share of the track width, clamped to the track: half of maximum on
        // the 76 px deadzone track puts it 38 px in.
        int knob = x + (int) Math.round(width * Math.clamp(value / (double) maximum, 0.0, 1.0));
        // Hover box is 4 px wider on each side than the track and 16 px tall; the click box in
        // mouseClicked is larger still, 6 px each side and 20 px tall.
        boolean hover = inside(mouseX, mouseY, x - 4, y - 8, width + 8, 16);
        graphics.fill(x - 3, y - 4, x + width + 4, y + 5, 0xFF0C0E0E);
        graphics.fill(x - 1, y - 2, x + width + 2, y + 3, 0xFF73551F);
        graphics.fill(x, y, x + width + 1, y + 1, 0xFF78D8A7);
        graphics.fill(knob - 4, y - 7, knob + 5, y + 8, 0xFF111313);
        graphics.fill(knob - 2, y - 5, knob + 3, y + 6,
                draggingParameter == parameter || hover ? 0xFFFFD76B : 0xFFD6A547);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int mode = 0; mode < ObservationCameraOutputMode.values().length; mode++) {
                int x = leftPos + 27 + mode * 122;
                if (inside(mouseX, mouseY, x, topPos + MODE_Y, MODE_W, MODE_H)) {
                    // Mode buttons are tested before the sliders and consume the click; their ids
                    // are sent without any drag tracking.
                    submit(10 + mode);
                    return true;
                }
            }
            if (inside(mouseX, mouseY, leftPos + DEADZONE_SLIDER_X - 6, topPos + PARAMETER_Y - 10,
                    DEADZONE_SLIDER_W + 12, 20)) {
                // Grabbing the track jumps the value to the click position at once instead of
                // waiting for a drag.
                draggingParameter = 0;
                setParameterFromMouse(mouseX);
                return true;
            }
            if (inside(mouseX, mouseY, leftPos + SENSITIVITY_SLIDER_X - 6, topPos + PARAMETER_Y - 10,
                    SENSITIVITY_SLIDER_W + 12, 20)) {
                draggingParameter = 1;
                setParameterFromMouse(mouseX);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingParameter >= 0 && button == 0) {
            setParameterFromMouse(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggingParameter >= 0 && button == 0) {
            // The release position is applied once more before clearing, and lastSubmitted is
            // reset so a later drag landing on the same value still sends it.
            setParameterFromMouse(mouseX);
            draggingParameter = -1;
            lastSubmitted = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void setParameterFromMouse(double mouseX) {
        int x = draggingParameter == 0 ? DEADZONE_SLIDER_X : SENSITIVITY_SLIDER_X;
        int width = draggingParameter == 0 ? DEADZONE_SLIDER_W : SENSITIVITY_SLIDER_W;
        int maximum = draggingParameter == 0
                ? ObservationCameraBlockEntity.MAX_DEADZONE_CENTI : ObservationCameraBlockEntity.MAX_SENSITIVITY_CENTI;
        // Pointer position along the track as 0..1, clamped outside it; e.g. 19 px into the 76 px
        // deadzone track gives 0.25.
        double fraction = Math.clamp((mouseX - (leftPos + x)) / width, 0.0, 1.0);
        // Sensitivity never goes below 1 while deadzone may reach 0, so a pointer left of the
        // sensitivity track sends 4001.
        int minimum = draggingParameter == 1 ? 1 : 0;
        int value = Math.clamp((int) Math.round(fraction * maximum), minimum, maximum);
        // Slider and value travel in one id: deadzone as 100 + value, sensitivity as 4000 + value.
        int buttonId = (draggingParameter == 0 ? 100 : 4000) + value;
        // While the pointer stays within one rounded value the id is unchanged, so repeated mouse
        // moves send nothing.
        if (buttonId != lastSubmitted) {
            lastSubmitted = buttonId;
            submit(buttonId);
        }
    }

    private void submit(int buttonId) {
        // Sends only when a client and its game mode exist; the game mode forwards the press for
        // this container id to the server.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open rectangle: left and top edges count as inside, right and bottom do not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
