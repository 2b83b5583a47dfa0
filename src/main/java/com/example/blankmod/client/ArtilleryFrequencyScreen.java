/*
 * Container screen for ArtilleryFrequencyMenu that draws a brass-framed panel with two round step
 * knobs, a horizontal slider and the current frequency. It never changes the frequency locally:
 * every knob click, scroll step and slider change is sent as a container button click through the
 * client game mode, and each frame reads menu.frequencyId() again, so the display follows whatever
 * value the menu holds. The slider keeps two pieces of state, draggingSlider, which lasts from a
 * click on the slider until left-button release, and lastSubmittedFrequency, which suppresses
 * repeat sends of an unchanged value during one drag. Knob and slider positions are hard-coded
 * twice, once for drawing and once for hit tests, and must stay in step.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.ArtilleryFrequencyMenu;
import com.example.blankmod.ModMenus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Rotary target-designation panel driven by container button IDs. */
public final class ArtilleryFrequencyScreen extends AbstractContainerScreen<ArtilleryFrequencyMenu> {
    private static final ResourceLocation CREATE_COMPUTER = ResourceLocation.fromNamespaceAndPath(
            "create", "textures/gui/computer.png");

    private static final int PANEL_WIDTH = 282;
    private static final int PANEL_HEIGHT = 188;
    private static final int BUTTON_RADIUS = 18;
    private static final int SLIDER_LEFT = 36;
    private static final int SLIDER_RIGHT = 246;
    private static final int SLIDER_Y = 123;

    private boolean draggingSlider;
    /**
     * -1 never equals a real slider value (rounding gives 0 to MAX_FREQUENCY_ID), so the first
     * slider position of each drag is always sent.
     */
    private int lastSubmittedFrequency = -1;

    public ArtilleryFrequencyScreen(ArtilleryFrequencyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = PANEL_WIDTH;
        imageHeight = PANEL_HEIGHT;
    }

    public static void register(RegisterMenuScreensEvent event) {
        event.register(ModMenus.ARTILLERY_FREQUENCY.get(), ArtilleryFrequencyScreen::new);
    }

    @Override
    protected void init() {
        super.init();
        // Moves the default title and inventory labels far below the panel so they do not show
        // over the custom layout.
        inventoryLabelY = 32767;
        titleLabelY = 32767;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        graphics.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFF111315);
        // Stretches a 192x5 region of the 256x256 texture across the panel width minus 6 pixels.
        graphics.blit(CREATE_COMPUTER, x + 3, y + 3,
                PANEL_WIDTH - 6, 5, 0.0F, 0.0F, 192, 5, 256, 256);
        graphics.blit(CREATE_COMPUTER, x + 3, y + PANEL_HEIGHT - 8,
                PANEL_WIDTH - 6, 5, 0.0F, 0.0F, 192, 5, 256, 256);
        // Fills paint over earlier ones, so each inset rectangle layers the frame from outside in
        // before the gold edges are drawn on top.
        graphics.fill(x + 2, y + 2, x + PANEL_WIDTH - 2, y + PANEL_HEIGHT - 2, 0xFF8B682B);
        graphics.fill(x + 5, y + 5, x + PANEL_WIDTH - 5, y + PANEL_HEIGHT - 5, 0xFF332A1D);
        graphics.fill(x + 8, y + 8, x + PANEL_WIDTH - 8, y + PANEL_HEIGHT - 8, 0xFF24282A);
        graphics.fill(x, y, x + PANEL_WIDTH, y + 3, 0xFFE0B452);
        graphics.fill(x, y + PANEL_HEIGHT - 3, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFFE0B452);
        graphics.fill(x, y, x + 3, y + PANEL_HEIGHT, 0xFFE0B452);
        graphics.fill(x + PANEL_WIDTH - 3, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFFE0B452);

        graphics.fill(x + 13, y + 31, x + PANEL_WIDTH - 13,
                y + PANEL_HEIGHT - 37, 0xFF15191A);
        graphics.fill(x + 17, y + 35, x + PANEL_WIDTH - 17,
                y + PANEL_HEIGHT - 41, 0xFF303633);
        graphics.fill(x + 21, y + 39, x + PANEL_WIDTH - 21,
                y + PANEL_HEIGHT - 86, 0xFF071713);

        // Four small rivets, one near each corner of the panel.
        for (int cx : new int[] {x + 13, x + PANEL_WIDTH - 14}) {
            for (int cy : new int[] {y + 13, y + PANEL_HEIGHT - 14}) {
                graphics.fill(cx - 3, cy - 3, cx + 4, cy + 4, 0xFF171515);
                graphics.fill(cx - 2, cy - 2, cx + 3, cy + 3, 0xFFD0A344);
                graphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF60491F);
            }
        }

        // The left knob decrements and the right increments; these centres must match the ones
        // tested in mouseClicked.
        drawKnob(graphics, x + 45, y + 70, false, mouseX, mouseY);
        drawKnob(graphics, x + PANEL_WIDTH - 45, y + 70, true, mouseX, mouseY);
        drawSlider(graphics, mouseX, mouseY);

        int frequency = menu.frequencyId();
        String hz = ArtilleryExpertGogglesItem.formatFrequency(frequency) + " Hz";
        // Any target kind other than drone or IFF falls back to the generic heading.
        Component heading = switch (menu.targetKind()) {
            case ArtilleryFrequencyMenu.TARGET_DRONE ->
                    Component.translatable("screen.blankmod.frequency.drone_heading");
            case ArtilleryFrequencyMenu.TARGET_IFF ->
                    Component.translatable("screen.blankmod.frequency.iff_heading");
            default -> Component.translatable("screen.blankmod.frequency.heading");
        };
        graphics.drawCenteredString(font, heading, x + PANEL_WIDTH / 2, y + 16, 0xFFF0C664);
        graphics.drawCenteredString(font, hz, x + PANEL_WIDTH / 2, y + 57, 0xFF80FFD5);
        graphics.drawCenteredString(font,
                Component.translatable("screen.blankmod.frequency.id",
                        String.format("%05d", frequency)),
                x + PANEL_WIDTH / 2, y + 82, 0xFF8BAA9D);
        // Only IFF targets show the warning, and only while the menu reports no frequency
        // configured.
        if (menu.targetKind() == ArtilleryFrequencyMenu.TARGET_IFF
                && !menu.hasConfiguredFrequency()) {
            graphics.drawCenteredString(font,
                    Component.translatable("screen.blankmod.frequency.unconfigured"),
                    x + PANEL_WIDTH / 2, y + 94, 0xFFE0B452);
        }
        graphics.drawCenteredString(font,
                Component.translatable("screen.blankmod.frequency.drag_hint"),
                x + PANEL_WIDTH / 2, y + 157, 0xFFD7C89A);
        graphics.drawCenteredString(font,
                Component.translatable("screen.blankmod.frequency.knob_hint"),
                x + PANEL_WIDTH / 2, y + 173, 0xFF99A7A0);
    }

    private void drawSlider(GuiGraphics graphics, int mouseX, int mouseY) {
        int left = leftPos + SLIDER_LEFT;
        int right = leftPos + SLIDER_RIGHT;
        int y = topPos + SLIDER_Y;
        int knob = sliderX(menu.frequencyId());
        // The hover area (5 pixels past the ends, 8 above and below) is smaller than the click
        // area in insideSlider (8 and 12), so a click can start a drag without the knob having
        // been highlighted.
        boolean hovered = mouseX >= left - 5 && mouseX <= right + 5
                && mouseY >= y - 8 && mouseY <= y + 8;

        graphics.fill(left - 4, y - 5, right + 5, y + 6, 0xFF0C0E0E);
        graphics.fill(left - 2, y - 3, right + 3, y + 4, 0xFF73551F);
        graphics.fill(left, y - 1, right + 1, y + 2, 0xFF342A1B);
        // The filled part runs from the left end up to the knob, so it shows how far along the
        // range the value is.
        graphics.fill(left, y - 1, knob + 1, y + 2, 0xFF78D8A7);
        // Eleven tick marks at tenths of the track; with the 210-pixel track they fall every 21
        // pixels, and the ends and middle are drawn taller (7 instead of 4).
        for (int i = 0; i <= 10; i++) {
            int tick = left + (right - left) * i / 10;
            int height = i == 0 || i == 10 || i == 5 ? 7 : 4;
            graphics.fill(tick, y - height, tick + 1, y + height + 1, 0xFFC99B3E);
        }
        int knobColor = draggingSlider || hovered ? 0xFFFFD76B : 0xFFD6A547;
        graphics.fill(knob - 7, y - 9, knob + 8, y + 10, 0xFF121414);
        graphics.fill(knob - 5, y - 7, knob + 6, y + 8, knobColor);
        graphics.fill(knob - 2, y - 5, knob + 3, y + 6, 0xFF405C4E);
    }

    private void drawKnob(
            GuiGraphics graphics, int cx, int cy, boolean increment,
            int mouseX, int mouseY) {
        // The knob is drawn as a square but hover and clicks use a circle of radius 18, so its
        // corners do not respond.
        boolean hovered = Math.hypot(mouseX - cx, mouseY - cy) <= BUTTON_RADIUS;
        int tread = hovered ? 0xFFE4B756 : 0xFF926F2B;
        graphics.fill(cx - BUTTON_RADIUS, cy - BUTTON_RADIUS,
                cx + BUTTON_RADIUS + 1, cy + BUTTON_RADIUS + 1, 0xFF141515);
        graphics.fill(cx - BUTTON_RADIUS + 3, cy - BUTTON_RADIUS + 3,
                cx + BUTTON_RADIUS - 2, cy + BUTTON_RADIUS - 2, tread);
        graphics.fill(cx - BUTTON_RADIUS + 6, cy - BUTTON_RADIUS + 6,
                cx + BUTTON_RADIUS - 5, cy + BUTTON_RADIUS - 5, 0xFF41371F);
        graphics.drawCenteredString(font, increment ? "+" : "−", cx, cy - 4, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int x = leftPos;
            int y = topPos;
            // With shift held the knobs send the Hz steps, otherwise the centi-Hz steps.
            boolean fine = hasShiftDown();
            // Button ids: 0/1 step down/up, 2/3 the shift-click variants.
            if (insideKnob(mouseX, mouseY, x + 45, y + 70)) {
                tune(fine ? ArtilleryFrequencyMenu.DOWN_HZ : ArtilleryFrequencyMenu.DOWN_CENTI_HZ);
                return true;
            }
            if (insideKnob(mouseX, mouseY, x + PANEL_WIDTH - 45, y + 70)) {
                tune(fine ? ArtilleryFrequencyMenu.UP_HZ : ArtilleryFrequencyMenu.UP_CENTI_HZ);
                return true;
            }
            if (insideSlider(mouseX, mouseY)) {
                draggingSlider = true;
                setFromSlider(mouseX);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingSlider && button == 0) {
            setFromSlider(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (draggingSlider && button == 0) {
            setFromSlider(mouseX);
            draggingSlider = false;
            // Cleared after the final send so the next drag resends its first value even if it is
            // the one just submitted.
            lastSubmittedFrequency = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(
            double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Returning false lets a purely horizontal scroll fall through; any vertical scroll tunes
        // by one centi-Hz step wherever the pointer is.
        if (verticalAmount == 0) return false;
        tune(verticalAmount > 0 ? ArtilleryFrequencyMenu.UP_CENTI_HZ : ArtilleryFrequencyMenu.DOWN_CENTI_HZ);
        return true;
    }

    private boolean insideKnob(double mouseX, double mouseY, int cx, int cy) {
        return Math.hypot(mouseX - cx, mouseY - cy) <= BUTTON_RADIUS;
    }

    private boolean insideSlider(double mouseX, double mouseY) {
        int left = leftPos + SLIDER_LEFT;
        int right = leftPos + SLIDER_RIGHT;
        int y = topPos + SLIDER_Y;
        return mouseX >= left - 8 && mouseX <= right + 8
                && mouseY >= y - 12 && mouseY <= y + 12;
    }

    private int sliderX(int frequency) {
        int left = leftPos + SLIDER_LEFT;
        int right = leftPos + SLIDER_RIGHT;
        // The frequency is clamped to the valid ID range before mapping, so the knob never leaves
        // the track; for example, half of MAX_FREQUENCY_ID lands 105 pixels right of the left end.
        double fraction = ArtilleryExpertGogglesItem.clampFrequencyId(frequency) / (double) ArtilleryExpertGogglesItem.MAX_FREQUENCY_ID;
        return left + (int) Math.round((right - left) * fraction);
    }

    private void setFromSlider(double mouseX) {
        int left = leftPos + SLIDER_LEFT;
        int right = leftPos + SLIDER_RIGHT;
        // Positions left of the track give 0 and right of it give 1, so dragging past either end
        // pins the value to 0 or MAX_FREQUENCY_ID.
        double fraction = Math.clamp((mouseX - left) / (right - left), 0.0D, 1.0D);
        int frequency = (int) Math.round(fraction * ArtilleryExpertGogglesItem.MAX_FREQUENCY_ID);
        // Mouse movement that rounds to the same frequency sends nothing, which avoids a server
        // click for every drag event.
        if (frequency != lastSubmittedFrequency) {
            lastSubmittedFrequency = frequency;
            // Absolute frequencies are sent as button id 10000 + frequency.
            tune(ArtilleryFrequencyMenu.SET_FREQUENCY_BASE + frequency);
        }
    }

    private void tune(int buttonId) {
        // Does nothing when the client or its game mode is null, so input is dropped rather than
        // throwing.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }
}
