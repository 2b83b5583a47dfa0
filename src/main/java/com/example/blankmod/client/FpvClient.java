/*
 * Lets the local player view the world from a remote drone's camera while the server reports an
 * active session for it. acceptSession starts a session: it saves the current camera entity and
 * perspective, creates a local Marker as a virtual camera and switches the view to it. clear
 * undoes all of this. Every post tick finds the drone again and sends the movement keys plus the
 * mouse-driven yaw and pitch. The camera-angle event then places the render camera at the drone's
 * camera point. All the static fields hold one shared session state. drone may be null at any
 * time; then hasSignal is false and the view freezes at its last position. Other handlers hide the
 * crosshair and hand, block the player's own movement and draw a framed HUD with reticle, static
 * and telemetry text.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.FpvDroneEntity;
import com.example.blankmod.FpvNetworking;
import com.example.blankmod.mixin.CameraAccessor;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(value = Dist.CLIENT, modid = "blankmod")
public final class FpvClient {
    /**
     * Degrees of turn per unit of mouse delta; a deltaX of 100 turns the yaw by 15 degrees.
     */
    private static final float MOUSE_SCALE = 0.15F;

    /**
     * Non-null exactly while a session runs; isActive and isViewingFrom depend only on this id.
     */
    private static UUID activeDroneId;
    /**
     * The client level the session began in; tick ends the session once minecraft.level is a
     * different object.
     */
    private static ClientLevel activeLevel;
    private static FpvDroneEntity drone;
    private static Entity cameraEntity;
    /**
     * Camera entity from before the session, put back by clear; null falls back to the player.
     */
    private static Entity previousCameraEntity;
    /**
     * Connection flag from the latest session payload; it is one of the conditions of hasSignal.
     */
    private static boolean connected;
    /**
     * Camera angles are kept here on the client, changed by handleMouse, sent to the server each
     * tick and applied to the render camera.
     */
    private static float cameraYaw;
    private static float cameraPitch;
    /**
     * Last rendered camera position; while the signal is lost, the view stays pinned here.
     */
    private static Vec3 lastCameraPosition;
    /**
     * Perspective from before the session; clear restores it and then nulls it.
     */
    private static CameraType previousCameraType;

    private FpvClient() {
    }

    /**
     * An inactive payload ends the session. A repeated payload for the same drone only updates
     * connected. A new drone id clears the old session first, so the saved camera and perspective
     * are the player's own and not the previous Marker's.
     */
    public static void acceptSession(FpvNetworking.SessionPayload payload) {
        if (!payload.active()) {
            clear();
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Before the player and level exist, the payload is dropped entirely, including its
        // connected flag.
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        if (!payload.droneId().equals(activeDroneId)) {
            clear();
            activeDroneId = payload.droneId();
            activeLevel = minecraft.level;
            drone = findDrone(activeLevel, activeDroneId);
            // If the drone is not loaded on the client yet, the view starts from the player's yaw,
            // level pitch and eye position.
            cameraYaw = drone == null ? minecraft.player.getYRot() : drone.cameraYaw();
            cameraPitch = drone == null ? 0F : drone.cameraPitch();
            Marker virtualCamera = new Marker(EntityType.MARKER, minecraft.level);
            // Must be read before setCameraEntity replaces it, or clear would restore the Marker.
            previousCameraEntity = minecraft.getCameraEntity();
            previousCameraType = minecraft.options.getCameraType();
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
            cameraEntity = virtualCamera;
            lastCameraPosition = drone == null ? minecraft.player.getEyePosition() : cameraPosition(drone, 1F);
            // Setting both current and previous coordinates before the Marker becomes the camera
            // keeps the first frame from interpolating from its default position.
            syncCameraEntity(lastCameraPosition);
            minecraft.setCameraEntity(virtualCamera);
            FpvObservationClient.activate();
        }

        // Updated on every active payload, also when the drone id is unchanged.
        connected = payload.connected();
    }

    public static boolean isActive() {
        return activeDroneId != null;
    }

    /**
     * Drains queued perspective-key presses so none can switch the view later, then forces first
     * person; it runs before each tick, before each frame and inside tick.
     */
    private static void lockFirstPerson() {
        if (!isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        while (minecraft.options.keyTogglePerspective.consumeClick()) {
            // Swallow perspective toggles so the view stays in first person.
        }
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
    }

    @SubscribeEvent
    public static void beforeTick(ClientTickEvent.Pre event) {
        lockFirstPerson();
    }

    @SubscribeEvent
    public static void beforeFrame(RenderFrameEvent.Pre event) {
        lockFirstPerson();
    }

    /**
     * Needs an active session, the server's connected flag, and the drone entity present and not
     * removed on the client.
     */
    public static boolean hasSignal() {
        return isActive() && connected && drone != null && !drone.isRemoved();
    }

    /**
     * True only for the entity whose UUID matches the session's drone.
     */
    static boolean isViewingFrom(Entity entity) {
        return entity != null && activeDroneId != null && activeDroneId.equals(entity.getUUID());
    }

    /**
     * false lets normal mouse handling run. true consumes the movement, even without signal, so
     * the player does not turn and the frozen view stays still. Example: yaw 170 with deltaX 100
     * gives 185, wrapped to -175; pitch 60 with deltaY 200 gives 90, clamped to 85.
     */
    public static boolean handleMouse(double deltaX, double deltaY) {
        if (!isActive()) {
            return false;
        }
        if (!hasSignal()) {
            return true;
        }
        cameraYaw = wrapDegrees(cameraYaw + (float) deltaX * MOUSE_SCALE);
        cameraPitch = Math.clamp(cameraPitch + (float) deltaY * MOUSE_SCALE, -85F, 85F);
        return true;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!isActive()) {
            // Clicks made while no session is active must not act at the next one.
            while (FpvKeyMappings.TOGGLE_PAYLOAD_SAFETY.consumeClick()) {
            }
            // Observation-mode presses stay queued while ObservationCameraClient.isActive() is
            // true, so that class still sees them.
            while (!ObservationCameraClient.isActive() && FpvKeyMappings.CYCLE_OBSERVATION_MODE.consumeClick()) {
            }
            return;
        }

        lockFirstPerson();

        // The session ends when the player is gone or dead, or when the level has changed since
        // the start.
        if (minecraft.player == null
            || minecraft.level == null
            || !minecraft.player.isAlive()
            || minecraft.level != activeLevel) {
            clear();
            return;
        }

        // The drone is looked up again each tick because it can unload and reload; a null result
        // freezes the view through hasSignal.
        drone = findDrone(minecraft.level, activeDroneId);
        if (cameraEntity == null) {
            clear();
            return;
        }

        // Puts the Marker back as camera if anything else has replaced it.
        if (minecraft.getCameraEntity() != cameraEntity) {
            minecraft.setCameraEntity(cameraEntity);
        }

        // Presses are drained even without signal, so ones made during signal loss are dropped,
        // not replayed later.
        while (FpvKeyMappings.CYCLE_OBSERVATION_MODE.consumeClick()) {
            if (hasSignal()) {
                FpvObservationClient.cycle();
            }
        }

        while (FpvKeyMappings.TOGGLE_PAYLOAD_SAFETY.consumeClick()) {
            // The request names the drone by id and is sent only with signal and an HE payload on
            // board.
            if (hasSignal() && drone.hasHePayload()) {
                PacketDistributor.sendToServer(new FpvNetworking.TogglePayloadSafetyPayload(activeDroneId));
            }
        }

        if (!hasSignal()) {
            return;
        }

        // Each axis is -1, 0 or 1; holding both opposite keys gives 0.
        float forward = (minecraft.options.keyUp.isDown() ? 1F : 0F)
            - (minecraft.options.keyDown.isDown() ? 1F : 0F);
        float strafe = (minecraft.options.keyRight.isDown() ? 1F : 0F)
            - (minecraft.options.keyLeft.isDown() ? 1F : 0F);
        float vertical = (minecraft.options.keyJump.isDown() ? 1F : 0F)
            - (minecraft.options.keyShift.isDown() ? 1F : 0F);

        // Sent every tick with signal, carrying the current keys and camera angles; nothing is
        // sent while the signal is lost.
        PacketDistributor.sendToServer(new FpvNetworking.ControlInputPayload(
            activeDroneId,
            forward,
            strafe,
            vertical,
            cameraYaw,
            cameraPitch
        ));
    }

    /**
     * Sends an observation request for the session's drone, only while there is signal.
     */
    public static void requestObservation() {
        if (hasSignal()) {
            PacketDistributor.sendToServer(new FpvNetworking.ObservePayload(activeDroneId));
        }
    }

    /**
     * Zeroes the local player's input, so the keys that steer the drone do not move the player
     * too; events for other entities are ignored.
     */
    @SubscribeEvent
    public static void suppressPlayerMovement(MovementInputUpdateEvent event) {
        if (!isActive() || event.getEntity() != Minecraft.getInstance().player) {
            return;
        }
        Input input = event.getInput();
        input.forwardImpulse = 0F;
        input.leftImpulse = 0F;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    /**
     * Pressing use during a session exits. It sends ExitPayload, cancels the use action and the
     * arm swing, and clears locally without waiting for an inactive session payload.
     */
    @SubscribeEvent
    public static void exitOnUse(InputEvent.InteractionKeyMappingTriggered event) {
        if (!isActive() || !event.isUseItem()) {
            return;
        }
        PacketDistributor.sendToServer(new FpvNetworking.ExitPayload());
        event.setSwingHand(false);
        event.setCanceled(true);
        clear();
    }

    @SubscribeEvent
    public static void exitOnEscape(InputEvent.Key event) {
        // Only the initial Escape press counts; repeats and releases are ignored.
        if (!isActive() || event.getKey() != GLFW.GLFW_KEY_ESCAPE || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        PacketDistributor.sendToServer(new FpvNetworking.ExitPayload());
        clear();
    }

    @SubscribeEvent
    public static void applyCamera(ViewportEvent.ComputeCameraAngles event) {
        if (!isActive()) {
            return;
        }

        // Without signal the camera is pinned at lastCameraPosition with the current angles; if no
        // position is recorded, the frame is left as computed.
        if (!hasSignal()) {
            if (lastCameraPosition != null) {
                ((CameraAccessor) event.getCamera()).blankmod$setPosition(lastCameraPosition);
                ((CameraAccessor) event.getCamera()).blankmod$setRotation(cameraYaw, cameraPitch);
                event.setYaw(cameraYaw);
                event.setPitch(cameraPitch);
                event.setRoll(0F);
            }
            return;
        }
        // Interpolated with the partial tick for smooth motion. It is stored so a later loss
        // freezes here, and the Marker is moved along with it.
        Vec3 position = cameraPosition(drone, (float) event.getPartialTick());
        lastCameraPosition = position;
        syncCameraEntity(position);

        Camera camera = event.getCamera();
        ((CameraAccessor) camera).blankmod$setPosition(position);
        ((CameraAccessor) camera).blankmod$setRotation(cameraYaw, cameraPitch);
        event.setYaw(cameraYaw);
        event.setPitch(cameraPitch);
        event.setRoll(0F);
    }

    @SubscribeEvent
    public static void hideCrosshair(RenderGuiLayerEvent.Pre event) {
        if (isActive() && VanillaGuiLayers.CROSSHAIR.equals(event.getName())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void hideHand(RenderHandEvent event) {
        if (isActive()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderHud(RenderGuiEvent.Post event) {
        if (!isActive()) {
            return;
        }

        // Drawn in layers: the housing masks everything outside the viewport, then vignette,
        // reticle and static, then the text on top.
        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.getInstance();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        int cx = width / 2;
        int cy = height / 2;

        boolean linkStable = hasSignal();
        // Both reticle colours change in thermal mode.
        int phosphor = FpvObservationClient.mode() == FpvObservationMode.THERMAL ? 0xE8E69EE2 : 0xDEA8D8A0;
        int dim = FpvObservationClient.mode() == FpvObservationMode.THERMAL ? 0xA0B7BBB4 : 0xA0717B70;
        TelevisionViewport viewport = televisionViewport(width, height);

        drawTelevisionHousing(graphics, viewport, width, height);
        drawCrtVignette(graphics, viewport);
        drawSovietTelevisionReticle(graphics, minecraft, cx, cy, phosphor, dim);
        // Static gets denser when the link is lost: 78 streaks instead of 22.
        drawAnalogueNoise(graphics, minecraft, viewport, linkStable ? 22 : 78, linkStable ? 0x126B8B69 : 0x36799774);

        int frequency = drone == null ? 0 : drone.broadcastFrequencyCentiHz();
        // Movement per tick times 20 ticks per second gives blocks per second; 0.5 per tick shows
        // as 10.0.
        double speed = drone == null ? 0D : drone.getDeltaMovement().length() * 20D;
        int labelColor = FpvObservationClient.mode() == FpvObservationMode.THERMAL ? 0xFFE7E7E7 : phosphor;
        // Text is centred in the dark band above the viewport and in the band below it, at least 5
        // px into each band.
        int topY = Math.max(5, (viewport.top() - minecraft.font.lineHeight) / 2);
        int bottomY = viewport.bottom() + Math.max(5, (height - viewport.bottom() - minecraft.font.lineHeight) / 2);
        int textInset = viewport.left() + 8;

        Component title = Component.translatable("hud.blankmod.fpv.crt_title");
        Component link = Component.translatable(linkStable ? "hud.blankmod.fpv.link.connected" : "hud.blankmod.fpv.link.lost");
        Component mode = Component.translatable("hud.blankmod.fpv.mode", Component.translatable(switch (FpvObservationClient.mode()) {
            case NORMAL -> "hud.blankmod.fpv.mode.normal";
            case LOW_LIGHT -> "hud.blankmod.fpv.mode.low_light";
            case THERMAL -> "hud.blankmod.fpv.mode.thermal";
        }));
        graphics.drawString(minecraft.font, title, textInset, topY, labelColor, false);
        graphics.drawCenteredString(minecraft.font, link, cx, topY, linkStable ? labelColor : 0xFFE0B27A);
        graphics.drawString(minecraft.font, mode, viewport.right() - 8 - minecraft.font.width(mode), topY, labelColor, false);

        Component frequencyText = Component.translatable(
            "hud.blankmod.fpv.frequency",
            ArtilleryExpertGogglesItem.formatFrequency(frequency)
        );
        Component speedText = Component.translatable(
            "hud.blankmod.fpv.speed",
            String.format(Locale.ROOT, "%.1f", speed)
        );
        graphics.drawString(minecraft.font, frequencyText, textInset, bottomY, labelColor, false);
        graphics.drawString(
            minecraft.font,
            speedText,
            viewport.right() - 8 - minecraft.font.width(speedText),
            bottomY,
            labelColor,
            false
        );
        if (drone != null && drone.hasHePayload()) {
            Component safety = Component.translatable(
                drone.isPayloadArmed() ? "hud.blankmod.fpv.payload_armed" : "hud.blankmod.fpv.payload_safe"
            );
            graphics.drawCenteredString(
                minecraft.font,
                safety,
                cx,
                bottomY,
                drone.isPayloadArmed() ? 0xFFFF6B4A : 0xFF9FCB9A
            );
        }

        if (!linkStable) {
            Component lost = Component.translatable("hud.blankmod.fpv.link.lost_center");
            graphics.drawCenteredString(minecraft.font, lost, cx, cy + 54, 0xFFE0B27A);
        }
    }

    /**
     * Example for 640x360: side 16, top 40, bottom 360-51=309, kept because 309 > 120. For height
     * 150: top 30 and bottom 108 ≤ 110, so the smaller margins give top 18 and bottom 126.
     */
    private static TelevisionViewport televisionViewport(int width, int height) {
        int side = Math.max(12, width / 38);
        int top = Math.max(30, height / 9);
        int bottom = height - Math.max(42, height / 7);
        if (bottom <= top + 80) {
            top = Math.max(18, height / 12);
            bottom = height - Math.max(24, height / 10);
        }
        return new TelevisionViewport(side, top, width - side, bottom);
    }

    /**
     * Dark bands fill the screen outside the viewport, then a 4 px bevel frame is drawn, then 1 px
     * edge lines inside.
     */
    private static void drawTelevisionHousing(GuiGraphics graphics, TelevisionViewport viewport, int width, int height) {
        int black = 0XF9000000;
        graphics.fill(0, 0, width, viewport.top(), black);
        graphics.fill(0, viewport.bottom(), width, height, black);
        graphics.fill(0, viewport.top(), viewport.left(), viewport.bottom(), black);
        graphics.fill(viewport.right(), viewport.top(), width, viewport.bottom(), black);

        graphics.fill(viewport.left() - 4, viewport.top() - 4, viewport.right() + 4, viewport.top(), 0XFF252928);
        graphics.fill(viewport.left() - 4, viewport.bottom(), viewport.right() + 4, viewport.bottom() + 4, 0XFF080909);
        graphics.fill(viewport.left() - 4, viewport.top(), viewport.left(), viewport.bottom(), 0XFF222625);
        graphics.fill(viewport.right(), viewport.top(), viewport.right() + 4, viewport.bottom(), 0XFF070808);

        graphics.hLine(viewport.left(), viewport.right() - 1, viewport.top(), 0XFF6A6E6C);
        graphics.vLine(viewport.left(), viewport.top(), viewport.bottom() - 1, 0XFF555A57);
        graphics.hLine(viewport.left(), viewport.right() - 1, viewport.bottom() - 1, 0XFF151716);
        graphics.vLine(viewport.right() - 1, viewport.top(), viewport.bottom() - 1, 0XFF121413);
    }

    private static void drawCrtVignette(GuiGraphics graphics, TelevisionViewport viewport) {
        // There are at least 6 layers, each inset 1 px further, drawn as 2 px strips. Alpha starts
        // at 28 and drops by 3 per layer down to 4, so overlap darkens toward the edges. A
        // viewport 608x269 gives 269/50=5, so 6 layers.
        int layers = Math.max(6, Math.min(viewport.width(), viewport.height()) / 50);
        for (int layer = 0; layer < layers; layer++) {
            int alpha = Math.max(4, 28 - layer * 3);
            int color = alpha << 24;
            graphics.fill(viewport.left() + layer, viewport.top() + layer, viewport.left() + layer + 2, viewport.bottom() - layer, color);
            graphics.fill(viewport.right() - layer - 2, viewport.top() + layer, viewport.right() - layer, viewport.bottom() - layer, color);
            graphics.fill(viewport.left() + layer, viewport.top() + layer, viewport.right() - layer, viewport.top() + layer + 2, color);
            graphics.fill(viewport.left() + layer, viewport.bottom() - layer - 2, viewport.right() - layer, viewport.bottom() - layer, color);
        }

        // Faint one-pixel scanlines every 4 px across the viewport.
        for (int y = viewport.top() + 2; y < viewport.bottom() - 2; y += 4) {
            graphics.fill(viewport.left() + 2, y, viewport.right() - 2, y + 1, 0X0B000000);
        }
    }

    private static void drawSovietTelevisionReticle(GuiGraphics graphics, Minecraft minecraft, int cx, int cy, int color, int dim) {
        // span is at least 82. Ticks sit every 24 px, and are taller at multiples of 48; span 82
        // gives offsets 24, 48 and 72 with half-heights 4, 7 and 4.
        int span = Math.max(82, Math.min(graphics.guiWidth(), graphics.guiHeight()) / 5);
        graphics.hLine(cx - span, cx - 13, cy, dim);
        graphics.hLine(cx + 13, cx + span, cy, dim);

        for (int offset = 24; offset < span; offset += 24) {
            int tick = offset % 48 == 0 ? 7 : 4;
            graphics.vLine(cx - offset, cy - tick, cy + tick, color);
            graphics.vLine(cx + offset, cy - tick, cy + tick, color);
        }

        // The two diagonals meet at (cx, cy-1) to form a chevron above a short stem.
        drawDiagonal(graphics, cx - 11, cy + 10, cx, cy - 1, color);
        drawDiagonal(graphics, cx, cy - 1, cx + 11, cy + 10, color);
        graphics.vLine(cx, cy + 10, cy + 30, dim);
        graphics.hLine(cx - 3, cx + 3, cy + 30, color);

        // Ladder rungs are 22 px apart from -66 to +66. The centre rung is longer and unlabelled;
        // the others are labelled 2, 4 and 6 by distance from the centre.
        int ladderX = cx + Math.max(54, span / 2);
        graphics.vLine(ladderX, cy - 72, cy + 72, dim);
        for (int index = -3; index <= 3; index++) {
            int y = cy + index * 22;
            int length = index == 0 ? 13 : 8;
            graphics.hLine(ladderX - length, ladderX, y, color);
            if (index != 0) {
                graphics.drawString(minecraft.font, Integer.toString(Math.abs(index) * 2), ladderX + 4, y - 4, dim, false);
            }
        }

        graphics.hLine(cx - 4, cx + 4, cy - 40, color);
        graphics.vLine(cx, cy - 44, cy - 36, color);
    }

    /**
     * Viewport bounds in GUI pixels; right and bottom are exclusive edges, so width and height are
     * plain differences.
     */
    private record TelevisionViewport(int left, int top, int right, int bottom) {
        int width() {
            return this.right - this.left;
        }

        int height() {
            return this.bottom - this.top;
        }
    }

    private static void drawAnalogueNoise(GuiGraphics graphics, Minecraft minecraft, TelevisionViewport viewport, int samples, int color) {
        // The seed mixes game time with wall-clock time in 50 ms steps, so the static changes even
        // when game time stands still.
        long seed = (minecraft.level == null ? 0L : minecraft.level.getGameTime()) * 1_103_515_245L
            + System.nanoTime() / 50_000_000L;
        // Keeps streaks 6 px inside each edge; the minimum of 1 keeps the floorMod divisor
        // positive.
        int safeWidth = Math.max(1, viewport.width() - 12);
        int safeHeight = Math.max(1, viewport.height() - 12);
        // Linear congruential steps scatter short static streaks across the screen.
        for (int index = 0; index < samples; index++) {
            // A 64-bit linear congruential step; x and y come from the upper bits of separate
            // steps, and bits 58-59 pick a length of 1 to 4.
            seed = seed * 6_364_136_223_846_793_005L + 1_442_695_040_888_963_407L;
            int x = viewport.left() + 6 + Math.floorMod((int) (seed >>> 24), safeWidth);
            seed = seed * 6_364_136_223_846_793_005L + 1_442_695_040_888_963_407L;
            int y = viewport.top() + 6 + Math.floorMod((int) (seed >>> 24), safeHeight);
            int length = 1 + (int) ((seed >>> 58) & 3L);
            // Streaks are cut off at the viewport's right edge.
            graphics.fill(x, y, Math.min(viewport.right(), x + length), y + 1, color);
        }
    }

    /**
     * Bresenham line that plots both endpoints. From (cx-11,cy+10) to (cx,cy-1): dx=11, dy=-11,
     * error 0, so each step moves both x and y, giving 12 pixels.
     */
    private static void drawDiagonal(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int error = dx + dy;
        while (true) {
            graphics.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) {
                return;
            }
            int doubled = 2 * error;
            if (doubled >= dy) {
                error += dy;
                x0 += sx;
            }
            if (doubled <= dx) {
                error += dx;
                y0 += sy;
            }
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Without this, a session could still be active when joining another world.
        clear();
    }

    private static Vec3 cameraPosition(FpvDroneEntity entity, float partialTicks) {
        return entity.getCameraWorldPosition(partialTicks);
    }

    /**
     * Equal current and previous position and rotation leave no interpolation gap, so the Marker
     * sits exactly where the camera renders. No-op without a Marker.
     */
    private static void syncCameraEntity(Vec3 position) {
        if (cameraEntity == null) {
            return;
        }
        cameraEntity.setPos(position);
        cameraEntity.xo = cameraEntity.xOld = position.x;
        cameraEntity.yo = cameraEntity.yOld = position.y;
        cameraEntity.zo = cameraEntity.zOld = position.z;
        cameraEntity.setYRot(cameraYaw);
        cameraEntity.setXRot(cameraPitch);
        cameraEntity.yRotO = cameraYaw;
        cameraEntity.xRotO = cameraPitch;
    }

    /**
     * Linear scan of the entities the client renders; returns null if the level or id is null or
     * no drone matches.
     */
    public static FpvDroneEntity findDrone(ClientLevel level, UUID id) {
        if (level == null || id == null) {
            return null;
        }

        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof FpvDroneEntity found && id.equals(found.getUUID())) {
                return found;
            }
        }

        return null;
    }

    /**
     * Result lies in [-180, 180). 185 becomes -175; -190 becomes 170; 540 becomes 180 and then
     * -180.
     */
    private static float wrapDegrees(float value) {
        value %= 360F;
        if (value >= 180F) {
            value -= 360F;
        }
        if (value < -180F) {
            value += 360F;
        }
        return value;
    }

    /**
     * Can be called with no session, since each camera step checks its field first. The camera is
     * restored only if the Marker is still current, with the player as fallback. The Marker is
     * discarded, the perspective restored and every session field reset.
     */
    private static void clear() {
        Minecraft minecraft = Minecraft.getInstance();
        FpvObservationClient.deactivate();
        FpvLastFrame.clear();
        if (minecraft.getCameraEntity() == cameraEntity) {
            Entity restore = previousCameraEntity != null ? previousCameraEntity : minecraft.player;
            if (restore != null) {
                minecraft.setCameraEntity(restore);
            }
        }
        if (cameraEntity != null) {
            cameraEntity.discard();
        }
        if (previousCameraType != null) {
            minecraft.options.setCameraType(previousCameraType);
        }
        previousCameraType = null;
        activeDroneId = null;
        activeLevel = null;
        drone = null;
        cameraEntity = null;
        previousCameraEntity = null;
        connected = false;
        lastCameraPosition = null;
    }
}
