/*
 * Draws a radial menu of up to eight sound categories around the screen centre and tracks which
 * slot the mouse is over. Each render pass works out the hovered slot from the cursor's distance
 * and angle and stores it in hoveredEntry. playSelectionOnRelease later sends whatever was
 * highlighted in the last drawn frame. It goes to the server as a PlayWheelSoundPayload carrying
 * the category index, choice 0 and the configured volume.
 */
package com.example.blankmod.client;

import com.example.blankmod.SoundWheelConfig;
import com.example.blankmod.SoundWheelDefinitions;
import com.example.blankmod.SoundWheelNetworking;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SoundWheelScreen extends Screen {
    private static final int INNER_RADIUS = 30;
    private static final int OUTER_RADIUS = 145;
    /**
     * Slot under the cursor as of the last render: 0 to 7 for a ring slot, -1 outside the ring or
     * when there are no categories, -2 within the centre radius. Starts at -1, the
     * outside-the-ring value.
     */
    private int hoveredEntry = -1;

    public SoundWheelScreen() {
        super(Component.translatable("screen.blankmod.sound_wheel"));
    }

    @Override
    public void render(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        int centerX = width / 2;
        int centerY = height / 2;
        List<Component> entries = labels();
        int hovered = findHoveredEntry(
                mouseX,
                mouseY,
                centerX,
                centerY,
                entries.size()
        );
        // Stored so that release handling acts on the same slot the player saw highlighted.
        hoveredEntry = hovered;

        // Eight slots, starting at the top and going clockwise.
        for (int index = 0; index < 8
                ; index++) {
            // Screen y grows downward, so -90 degrees points straight up and rising angles turn
            // clockwise. Slot 2 lands at angle 0 on the right, and each slot centre sits 98 pixels
            // out.
            double angle = -Math.PI / 2.0D
                    + index * Math.PI / 4.0D;
            int x = centerX
                    + (int) (Math.cos(angle)
                    * 98.0D);
            int y = centerY
                    + (int) (Math.sin(angle)
                    * 98.0D);
            boolean isHovered = index == hovered;
            int color = isHovered ? 0xE0D2B48C : 0xD02B2622;
            // Each slot is a 78 by 24 pixel box centred on its point.
            graphics.fill(
                    x - 39,
                    y - 12,
                    x + 39,
                    y + 12,
                    color
            );
            // Slots past the category count show "-" but can still be hovered.
            Component label = index < entries.size()
                    ? entries.get(index)
                    : Component.literal("-");
            graphics.drawCenteredString(
                    font,
                    label,
                    x,
                    y - 4,
                    isHovered ? 0xFFFFFF55 : 0xFFFFFFFF
            );
        }

        // Centre square is 60 pixels wide, the same half-size as the dead zone tested in
        // findHoveredEntry.
        graphics.fill(
                centerX - INNER_RADIUS,
                centerY - INNER_RADIUS,
                centerX + INNER_RADIUS,
                centerY + INNER_RADIUS,
                0xE0453B35
        );
        graphics.drawCenteredString(
                font,
                Component.translatable("screen.blankmod.sound_wheel.center"),
                centerX,
                centerY - 4,
                0xFFFFFFFF
        );
        // The hint sits 12 pixels below the outer hover radius.
        graphics.drawCenteredString(
                font,
                Component.translatable("screen.blankmod.hold_hint"),
                centerX,
                centerY + OUTER_RADIUS + 12,
                0xFFFFFFFF
        );
    }

    @Override
    public boolean isPauseScreen() {
        // False, so the game keeps running while the wheel is open.
        return false;
    }

    private List<Component> labels() {
        // Categories keep their root-list order, so category i is drawn in slot i and i is the
        // index that gets sent.
        return SoundWheelDefinitions.root().stream()
                .map(SoundWheelDefinitions.Category::label)
                .toList();
    }

    private int findHoveredEntry(
            int mouseX,
            int mouseY,
            int centerX,
            int centerY,
            int entryCount
    ) {
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double distance = Math.hypot(dx, dy);
        // -2 and -1 never equal a slot index, so render highlights nothing in either case.
        if (distance < INNER_RADIUS) {
            return -2;
        }
        if (distance > OUTER_RADIUS || entryCount == 0) {
            return -1;
        }

        double angle = Math.atan2(dy, dx);
        // Adding 5π/8 (a quarter turn plus half a slot) makes slot 0 span the top. Straight up
        // gives atan2 = -π/2 and offset π/8, so 0.5 slots floors to 0. Straight right gives offset
        // 5π/8, so 2.5 floors to 2, matching the drawn layout.
        double offset = angle + Math.PI * 5.0D
                / 8.0D;
        double slotSize = Math.PI / 4.0D;
        // Floor can go as low as -2 because atan2 spans -π to π. floorMod wraps it into 0..7.
        // Up-left at -3π/4 gives offset -π/8, so -0.5 floors to -1 and wraps to 7, the slot drawn
        // at that angle.
        return Math.floorMod((int) Math.floor(offset / slotSize), 8);
    }

    public void playSelectionOnRelease() {
        // Always plays choice 0 of the hovered category, including when hoveredEntry is -1 or -2.
        playChoice(hoveredEntry, 0);
    }

    private void playChoice(int categoryIndex, int choiceIndex) {
        // Nothing is sent when the definition lookup yields null.
        if (SoundWheelDefinitions.choice(categoryIndex, choiceIndex)
                == null) {
            return;
        }
        // Volume is read from the config at send time, so changes apply to the next selection.
        PacketDistributor.sendToServer(
                new SoundWheelNetworking.PlayWheelSoundPayload(
                        categoryIndex,
                        choiceIndex,
                        SoundWheelConfig
                                .SOUND_VOLUME.get().floatValue()
                )
        );
    }
}
