/*
 * Draws the fire control computer's panel and turns button clicks and typed coordinates into
 * update packets for the server. Every number on the panel is read back from the menu's synced
 * values, and the screen never changes them itself. Each control sends an action code with up to
 * three integers, addressed by the computer's position, and the server's answer shows up as new
 * menu values on later ticks. Angles, speeds and distances travel as hundredths and are shown with
 * two decimals. The coordinate boxes are filled from the menu once, on the first tick after
 * opening.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.FireControlComputerBlockEntity;
import com.example.blankmod.FireControlMenu;
import com.example.blankmod.ModMenus;
import com.example.blankmod.SoundWheelNetworking;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class FireControlScreen extends AbstractContainerScreen<FireControlMenu> {
    /**
     * Setting imageWidth and imageHeight from these lets the base class centre the panel through
     * leftPos and topPos, and renderBg draws the borders from the same numbers.
     */
    private static final int PANEL_WIDTH = 330;
    private static final int PANEL_HEIGHT = 222;
    /**
     * Indexed by the menu's REASON value, which renderBg clamps into 0..4, so an out-of-range
     * reason shows an end entry instead of throwing: 7 shows no_ammo and -1 shows ready.
     */
    private static final String[] REASONS = {"ready", "no_cannon", "no_marker", "no_solution", "no_ammo"};

    /**
     * One box each for X, Y and Z, in that order, and sendManualTarget reads them in that same
     * order.
     */
    private final EditBox[] manual = new EditBox[3];
    private Button modeButton;
    /**
     * Stays false until containerTick has copied the menu's manual coordinates into the boxes
     * once, so later ticks leave the player's typing alone.
     */
    private boolean manualFilled;

    public FireControlScreen(FireControlMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = PANEL_WIDTH;
        imageHeight = PANEL_HEIGHT;
    }

    public static void register(RegisterMenuScreensEvent event) {
        event.register(ModMenus.FIRE_CONTROL_COMPUTER.get(), FireControlScreen::new);
    }

    @Override
    protected void init() {
        super.init();
        // Widget rows start 140 pixels below the top, just under the readout area that renderBg
        // ends at 132, and each later row moves down 26 or 24.
        int x = leftPos + 12;
        int y = topPos + 140;
        for (int axis = 0; axis < 3; axis++) {
            // Boxes are spaced 72 pixels apart starting 10 pixels right of x, which leaves room
            // for the axis letter that renderBg draws at left + axis * 72.
            EditBox box = new EditBox(font, x + 10 + axis * 72, y, 54, 16, Component.literal("XYZ".substring(axis, axis + 1)));
            box.setMaxLength(9);
            // The filter allows an optional minus sign and at most eight digits, so a full entry
            // always fits in an int. An empty box or a lone minus also passes the filter and is
            // caught later when the text is parsed.
            box.setFilter(text -> text.matches("-?\\d{0,8}"));
            manual[axis] = addRenderableWidget(box);
        }
        button(Component.translatable("screen.blankmod.fire_control.set_target"), x + 226, y - 2, 80, this::sendManualTarget);
        y += 26;
        // The requested mode is 1 minus the current one, so each click switches between modes 0
        // and 1.
        modeButton = button(Component.empty(), x, y, 104, () -> send(FireControlMenu.ACTION_MODE,
                1 - menu.value(FireControlMenu.TARGET_MODE), 0));
        // Holding Shift makes a frequency step 100 instead of 1, and the step is sent as a signed
        // amount.
        button(Component.literal("−"), x + 156, y, 20, () -> send(FireControlMenu.ACTION_FREQUENCY_STEP, hasShiftDown() ? -100 : -1, 0));
        button(Component.literal("+"), x + 178, y, 20, () -> send(FireControlMenu.ACTION_FREQUENCY_STEP, hasShiftDown() ? 100 : 1, 0));
        // Sends -1 or +1 to step the selected marker back or forward.
        button(Component.literal("◀"), x + 264, y, 20, () -> send(FireControlMenu.ACTION_MARKER, -1, 0));
        button(Component.literal("▶"), x + 286, y, 20, () -> send(FireControlMenu.ACTION_MARKER, 1, 0));
        y += 24;
        // The left pair changes the azimuth tolerance and the right pair the elevation tolerance.
        // sendTolerances turns the step count into a new absolute value.
        button(Component.literal("−"), x + 70, y, 20, () -> sendTolerances(-1, 0));
        button(Component.literal("+"), x + 92, y, 20, () -> sendTolerances(1, 0));
        button(Component.literal("−"), x + 226, y, 20, () -> sendTolerances(0, -1));
        button(Component.literal("+"), x + 248, y, 20, () -> sendTolerances(0, 1));
    }

    /**
     * Every button is 20 pixels high and ignores its Button argument, running the given action
     * instead. Adding the button as a renderable widget also gives it input.
     */
    private Button button(Component label, int x, int y, int width, Runnable action) {
        return addRenderableWidget(Button.builder(label, ignored -> action.run()).bounds(x, y, width, 20).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (!manualFilled) {
            // The data slots arrive after the screen opens, so the entry is filled on the first tick.
            manualFilled = true;
            for (int axis = 0; axis < 3; axis++) {
                // Reads MANUAL_X, MANUAL_X + 1 and MANUAL_X + 2, so those three menu indices must
                // be consecutive in X, Y, Z order.
                manual[axis].setValue(Integer.toString(menu.value(FireControlMenu.MANUAL_X + axis)));
            }
        }
        // The label is refreshed every tick because the mode only changes once the server's reply
        // updates the menu.
        modeButton.setMessage(Component.translatable("screen.blankmod.fire_control.mode_button", modeName()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Three nested fills, each inset 3 pixels from the last, draw the outer rim, the inner rim
        // and the panel face.
        graphics.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFFE0B452);
        graphics.fill(x + 3, y + 3, x + PANEL_WIDTH - 3, y + PANEL_HEIGHT - 3, 0xFF8B682B);
        graphics.fill(x + 6, y + 6, x + PANEL_WIDTH - 6, y + PANEL_HEIGHT - 6, 0xFF24282A);
        // The dark area from y + 22 to y + 132 is where the text lines below are drawn.
        graphics.fill(x + 10, y + 22, x + PANEL_WIDTH - 10, y + 132, 0xFF071713);
        graphics.drawCenteredString(font, title, x + PANEL_WIDTH / 2, y + 10, 0xFFF0C664);

        int reason = menu.value(FireControlMenu.REASON);
        boolean ready = reason == FireControlComputerBlockEntity.REASON_READY;
        boolean channel = menu.value(FireControlMenu.TARGET_MODE) == FireControlComputerBlockEntity.MODE_CHANNEL;
        Component status = Component.translatable("screen.blankmod.fire_control.reason." + REASONS[Math.clamp(reason, 0, 4)]);
        // Only a ready state wraps the reason text in an in-position or aiming message, with the
        // reason passed as that message's argument.
        if (ready) {
            status = Component.translatable(menu.value(FireControlMenu.IN_POSITION) == 1
                    ? "screen.blankmod.fire_control.in_position" : "screen.blankmod.fire_control.aiming", status);
        }
        // A negative ammo id means no ammunition is known and shows a dash; any other value is
        // looked up by numeric id in the item registry.
        Component ammo = menu.value(FireControlMenu.AMMO_ITEM) < 0 ? Component.literal("—")
                : BuiltInRegistries.ITEM.byId(menu.value(FireControlMenu.AMMO_ITEM)).getDescription();
        Component target = Component.translatable("screen.blankmod.fire_control.target", menu.value(FireControlMenu.TARGET_X),
                menu.value(FireControlMenu.TARGET_Y), menu.value(FireControlMenu.TARGET_Z));
        // In channel mode with at least one marker, the target line also names whoever placed the
        // marker.
        if (channel && menu.value(FireControlMenu.MARKER_COUNT) > 0) {
            target = Component.translatable("screen.blankmod.fire_control.marker_by", target, markerCreator());
        }
        // The nine lines are drawn in this fixed order at y + 26 + line * 11, so the last sits at
        // y + 114, inside the readout area. The marker index is shown 1-based, or 0 when there are
        // none. Flight values show a dash unless the state is ready.
        Component[] lines = {
            status,
            menu.value(FireControlMenu.CONNECTED) == 1
                    ? Component.translatable("screen.blankmod.fire_control.cannon", menu.value(FireControlMenu.CANNON_NUMBER),
                            menu.value(FireControlMenu.CANNON_X), menu.value(FireControlMenu.CANNON_Y), menu.value(FireControlMenu.CANNON_Z))
                    : Component.translatable("screen.blankmod.fire_control.no_cannon"),
            Component.translatable("screen.blankmod.fire_control.ammo", ammo, centi(menu.value(FireControlMenu.MUZZLE_SPEED)),
                    menu.value(FireControlMenu.PROPELLANT)),
            Component.translatable("screen.blankmod.fire_control.channel", modeName(),
                    ArtilleryExpertGogglesItem.formatFrequency(menu.value(FireControlMenu.FREQUENCY)),
                    menu.value(FireControlMenu.MARKER_COUNT) == 0 ? 0 : menu.value(FireControlMenu.SELECTED_MARKER) + 1,
                    menu.value(FireControlMenu.MARKER_COUNT)),
            target,
            Component.translatable("screen.blankmod.fire_control.solution", centi(menu.value(FireControlMenu.YAW)),
                    centi(menu.value(FireControlMenu.PITCH)), centi(menu.value(FireControlMenu.HIGH_PITCH))),
            Component.translatable("screen.blankmod.fire_control.flight", ready ? centi(menu.value(FireControlMenu.FLIGHT)) : "—",
                    ready ? centi(menu.value(FireControlMenu.DISTANCE)) : "—", ready ? centi(menu.value(FireControlMenu.HEIGHT)) : "—",
                    ready ? centi(menu.value(FireControlMenu.ERROR)) : "—"),
            Component.translatable("screen.blankmod.fire_control.aim", centi(menu.value(FireControlMenu.CANNON_AZIMUTH)),
                    centi(menu.value(FireControlMenu.CANNON_ELEVATION))),
            Component.translatable("screen.blankmod.fire_control.tolerance", centi(menu.value(FireControlMenu.AZIMUTH_TOLERANCE)),
                    centi(menu.value(FireControlMenu.ELEVATION_TOLERANCE)))
        };
        for (int line = 0; line < lines.length; line++) {
            // Only the status line changes colour: amber when not ready, green when in position,
            // and pale while aiming. Every other line uses a single colour.
            int color = line > 0 ? 0xFF80FFD5 : !ready ? 0xFFE0B452
                    : menu.value(FireControlMenu.IN_POSITION) == 1 ? 0xFF55FF55 : 0xFFD7C89A;
            graphics.drawString(font, lines[line], x + 14, y + 26 + line * 11, color, false);
        }

        // The axis letters line up with the boxes built in init, at the same 72-pixel spacing.
        int left = x + 12;
        for (int axis = 0; axis < 3; axis++) {
            graphics.drawString(font, "XYZ".substring(axis, axis + 1), left + axis * 72, y + 144, 0xFFD7C89A, false);
        }
        graphics.drawString(font, Component.translatable("screen.blankmod.fire_control.frequency"), left + 110, y + 172, 0xFFD7C89A, false);
        graphics.drawString(font, Component.translatable("screen.blankmod.fire_control.marker"), left + 206, y + 172, 0xFFD7C89A, false);
        graphics.drawString(font, Component.translatable("screen.blankmod.fire_control.yaw_tolerance"), left, y + 196, 0xFFD7C89A, false);
        graphics.drawString(font, Component.translatable("screen.blankmod.fire_control.pitch_tolerance"), left + 150, y + 196, 0xFFD7C89A, false);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is drawn by renderBg; no inventory labels are shown.
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Typing into the target entry must not reach the inventory key that closes the screen.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && getFocused() instanceof EditBox box && box.canConsumeInput()) {
            // Enter submits the typed target and is still passed on to the box. Every key except
            // Escape is consumed here, so it never reaches the container's own key handling.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                sendManualTarget();
            }
            box.keyPressed(keyCode, scanCode, modifiers);
            // Returning true keeps keys such as the inventory key from also acting on the screen
            // while the player types.
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private Component modeName() {
        // Any mode value other than MODE_CHANNEL is labelled as manual.
        return Component.translatable(menu.value(FireControlMenu.TARGET_MODE) == FireControlComputerBlockEntity.MODE_CHANNEL
                ? "screen.blankmod.fire_control.mode.channel" : "screen.blankmod.fire_control.mode.manual");
    }

    private String markerCreator() {
        // The creator's UUID arrives as four 32-bit menu values: A and B form the high 64 bits,
        // and C and D form the low 64 bits. Each low half is masked with 0xFFFFFFFFL so a negative
        // int cannot sign-extend over the high half; for example, B = -1 becomes
        // 0x00000000FFFFFFFF before the OR.
        UUID creator = new UUID(
                (long) menu.value(FireControlMenu.MARKER_CREATOR_A) << 32 | menu.value(FireControlMenu.MARKER_CREATOR_B) & 0xFFFFFFFFL,
                (long) menu.value(FireControlMenu.MARKER_CREATOR_C) << 32 | menu.value(FireControlMenu.MARKER_CREATOR_D) & 0xFFFFFFFFL);
        // When the creator is loaded in the client level, its name is shown. Otherwise the first
        // eight characters of the UUID text are shown.
        Player player = minecraft == null || minecraft.level == null ? null : minecraft.level.getPlayerByUUID(creator);
        return player == null ? creator.toString().substring(0, 8) : player.getName().getString();
    }

    private static String centi(int value) {
        // Values are hundredths, so 1234 becomes "12.34" and -5 becomes "-0.05". Locale.ROOT keeps
        // the decimal separator a dot in every locale, and NO_SOLUTION is shown as a dash.
        return value == FireControlComputerBlockEntity.NO_SOLUTION ? "—" : String.format(Locale.ROOT, "%.2f", value / 100.0D);
    }

    private void sendManualTarget() {
        // All three boxes must parse before anything is sent. An empty box or a lone minus throws,
        // so a partial target never reaches the server.
        try {
            send(FireControlMenu.ACTION_MANUAL_TARGET, Integer.parseInt(manual[0].getValue()),
                    Integer.parseInt(manual[1].getValue()), Integer.parseInt(manual[2].getValue()));
        } catch (NumberFormatException ignored) {
            // An incomplete entry sends nothing.
        }
    }

    private void sendTolerances(int azimuthSteps, int elevationSteps) {
        // Tolerances are sent as absolute values worked out from the current menu values. Each
        // step is 25 hundredths, or 100 with Shift, so 150 with one plus becomes 175. The other
        // axis has a step count of 0 and keeps its value.
        int step = hasShiftDown() ? 100 : 25;
        send(FireControlMenu.ACTION_TOLERANCES, menu.value(FireControlMenu.AZIMUTH_TOLERANCE) + azimuthSteps * step,
                menu.value(FireControlMenu.ELEVATION_TOLERANCE) + elevationSteps * step);
    }

    private void send(int action, int x, int y) {
        // Actions that carry only two numbers send 0 as the third.
        send(action, x, y, 0);
    }

    private void send(int action, int x, int y, int z) {
        // Every update carries the computer's block position, which tells the server which
        // computer it applies to.
        PacketDistributor.sendToServer(new SoundWheelNetworking.FireControlUpdatePayload(menu.computerPos(), action, x, y, z));
    }
}
