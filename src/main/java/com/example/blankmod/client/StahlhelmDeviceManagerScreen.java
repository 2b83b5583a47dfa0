/*
 * A non-pausing screen that shows a scrolling list of devices, lets the player select one, and
 * sends select, open and delete requests through StahlhelmDeviceClient.send. The device list and
 * selected index come from a StatePayload when the screen is built, and update replaces both
 * whenever a new payload arrives. init computes the panel origin (left, top), and render, drawRow
 * and mouseClicked all offset from it, so drawing and hit-testing use the same coordinates. scroll
 * is the index of the first visible row; clampScroll and mouseScrolled keep it within the list.
 */
package com.example.blankmod.client;

import com.example.blankmod.StahlhelmDeviceNetworking;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StahlhelmDeviceManagerScreen extends Screen {
    /**
     * Layout in pixels relative to the panel origin: rows start 46 below the top and are spaced 25
     * apart, but only 22 of each 25 are drawn and clickable, which leaves a 3-pixel gap between
     * rows.
     */
    private static final int PANEL_W = 390;
    private static final int PANEL_H = 258;
    private static final int LIST_X = 22;
    private static final int LIST_Y = 46;
    private static final int LIST_W = 346;
    private static final int ROW_H = 25;
    private static final int VISIBLE_ROWS = 6;

    private List<StahlhelmDeviceNetworking.DeviceView> devices;
    /**
     * Index into devices of the highlighted row. A row click sets it locally before the request is
     * sent, so the highlight moves at once. The Open and Remove buttons send this value.
     */
    private int selectedIndex;
    private int scroll;
    private int left;
    private int top;

    public StahlhelmDeviceManagerScreen(StahlhelmDeviceNetworking.StatePayload state) {
        super(Component.translatable("screen.blankmod.device_manager.title"));
        this.devices = state.devices();
        this.selectedIndex = state.selectedIndex();
    }

    /**
     * clampScroll runs after the swap so the selection stays visible; for example, with 12
     * devices, scroll 0 and selectedIndex 9, scroll becomes 9 - 6 + 1 = 4.
     */
    void update(StahlhelmDeviceNetworking.StatePayload state) {
        this.devices = state.devices();
        this.selectedIndex = state.selectedIndex();
        clampScroll();
    }

    @Override
    protected void init() {
        // This runs again on every resize, so the panel stays centred; until then left and top are
        // 0.
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;
        clampScroll();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        drawPanel(graphics);
        graphics.drawCenteredString(font, title, left + PANEL_W / 2, top + 15, 0xFFF0C664);

        if (devices.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("screen.blankmod.device_manager.empty"),
                    left + PANEL_W / 2, top + 111, 0xFF8A927E);
        } else {
            // Draws at most six rows starting at scroll; for example, with 8 devices and scroll 2,
            // indices 2 to 7 are drawn.
            int end = Math.min(devices.size(), scroll + VISIBLE_ROWS);
            for (int i = scroll; i < end; i++) {
                drawRow(graphics, i, mouseX, mouseY);
            }
        }
        drawButton(graphics, left + 55, top + 213, 124, 27, mouseX, mouseY, Component.translatable("screen.blankmod.device_manager.open"));
        drawButton(graphics, left + 211, top + 213, 124, 27, mouseX, mouseY, Component.translatable("screen.blankmod.device_manager.remove"));
        graphics.drawCenteredString(font, Component.translatable("screen.blankmod.device_manager.hint"),
                left + PANEL_W / 2, top + 195, 0xFF8A927E);
        // The superclass render is called last so any registered widgets are drawn on top of the
        // hand-drawn panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphics g) {
        // The fills are layered: a dark outer rectangle, a gold fill inset by 2, and a dark body
        // inset by 7. Then 4-pixel bright strips repaint all four outer edges, and two thin bars
        // mark off the title area and the hint area.
        g.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF0D1010);
        g.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF9B7730);
        g.fill(left + 7, top + 7, left + PANEL_W - 7, top + PANEL_H - 7, 0xFF202625);
        g.fill(left, top, left + PANEL_W, top + 4, 0xFFE0B452);
        g.fill(left, top + PANEL_H - 4, left + PANEL_W, top + PANEL_H, 0xFFE0B452);
        g.fill(left, top, left + 4, top + PANEL_H, 0xFFE0B452);
        g.fill(left + PANEL_W - 4, top, left + PANEL_W, top + PANEL_H, 0xFFE0B452);
        g.fill(left + 13, top + 37, left + PANEL_W - 13, top + 39, 0xFFB78934);
        g.fill(left + 13, top + 188, left + PANEL_W - 13, top + 190, 0xFF59451F);
    }

    private void drawRow(GuiGraphics g, int index, int mouseX, int mouseY) {
        var device = devices.get(index);
        int x = left + LIST_X;
        // The row's screen y comes from its offset within the visible window; for example, index 7
        // with scroll 2 lands at top + 46 + 5 * 25 = top + 171.
        int y = top + LIST_Y + (index - scroll) * ROW_H;
        boolean selected = index == selectedIndex;
        boolean hovered = inside(mouseX, mouseY, x, y, LIST_W, ROW_H - 3);
        g.fill(x, y, x + LIST_W, y + ROW_H - 3, 0xFF101514);
        // Selection takes priority over hover when choosing the inner fill colour.
        g.fill(x + 2, y + 2, x + LIST_W - 2, y + ROW_H - 5, selected ? 0xFF355347 : hovered ? 0xFF2B332F : 0xFF1B2220);
        g.fill(x, y, x + (selected ? 5 : 2), y + ROW_H - 3, selected ? 0xFFFFD66B : 0xFF8B682B);
        Component name = StahlhelmDeviceClient.displayName(device);
        g.drawString(font, selected ? Component.literal("> ").append(name) : name,
                x + 10, y + 7, selected ? 0xFFFFFFFF : 0xFFD8C99E, false);
        Component status = Component.translatable(device.online() ? "screen.blankmod.device_manager.online"
                : "screen.blankmod.device_manager.signal_lost");
        // The status text is right-aligned by subtracting its measured width, so it ends 10 pixels
        // before the row's right edge whatever its length.
        g.drawString(font, status, x + LIST_W - 10 - font.width(status), y + 7,
                device.online() ? 0xFF80FFD5 : 0xFFFF8B76, false);
    }

    /**
     * The hover test uses the same rectangle that mouseClicked checks, so the highlight matches
     * the clickable area only while both keep the same literal coordinates.
     */
    private void drawButton(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY, Component label) {
        boolean hovered = inside(mouseX, mouseY, x, y, w, h);
        int outline = hovered ? 0xFFFFD66B : 0xFF9B7730;
        g.fill(x, y, x + w, y + h, 0xFF0D1010);
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, outline);
        g.fill(x + 5, y + 5, x + w - 5, y + h - 5, hovered ? 0xFF355347 : 0xFF202625);
        g.drawCenteredString(font, label, x + w / 2, y + 9, hovered ? 0xFFFFFFFF : 0xFFD5C594);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled here; other buttons go straight to the default
        // handling.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // Hit-tests only the visible rows, using the same y formula as drawRow with row = index -
        // scroll. The loop stops at the end of the list so a short list has no phantom rows.
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= devices.size()) {
                break;
            }
            if (inside(mouseX, mouseY, left + LIST_X, top + LIST_Y + row * ROW_H, LIST_W, ROW_H - 3)) {
                selectedIndex = index;
                // Row click: select this device
                StahlhelmDeviceClient.send(StahlhelmDeviceNetworking.SELECT, index);
                return true;
            }
        }
        // Both buttons do nothing while the list is empty. Open closes the screen before sending,
        // so the request goes out after the screen is gone.
        if (inside(mouseX, mouseY, left + 55, top + 213, 124, 27) && !devices.isEmpty()) {
            onClose();
            // Open button
            StahlhelmDeviceClient.send(StahlhelmDeviceNetworking.OPEN_INDEX, selectedIndex);
            return true;
        }
        // Remove leaves the screen open and does not change the local list; the list changes only
        // through a later call to update.
        if (inside(mouseX, mouseY, left + 211, top + 213, 124, 27) && !devices.isEmpty()) {
            // Remove button
            StahlhelmDeviceClient.send(StahlhelmDeviceNetworking.DELETE, selectedIndex);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling applies only when more than six devices exist, and each event moves exactly
        // one row whatever its magnitude. A positive amount (wheel up) moves toward the start of
        // the list. Returning false otherwise lets the event go to other handlers.
        if (verticalAmount != 0.0 && devices.size() > VISIBLE_ROWS) {
            scroll = Math.clamp(scroll + (verticalAmount > 0.0 ? -1 : 1), 0,
                    Math.max(0, devices.size() - VISIBLE_ROWS));
            return true;
        }
        return false;
    }

    private void clampScroll() {
        // First limits scroll to 0..size-6, then shifts the window so selectedIndex is visible;
        // for example, with 10 devices, scroll 8 is clamped to 4, and selectedIndex 2 then moves
        // it to 2.
        scroll = Math.clamp(scroll, 0, Math.max(0, devices.size() - VISIBLE_ROWS));
        if (selectedIndex < scroll) scroll = selectedIndex;
        if (selectedIndex >= scroll + VISIBLE_ROWS) scroll = selectedIndex - VISIBLE_ROWS + 1;
    }

    private static boolean inside(double x, double y, int left, int top, int width, int height) {
        // The rectangle is half-open: the left and top edges count as inside, the right and bottom
        // edges do not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in single player while this screen is open.
        return false;
    }
}
