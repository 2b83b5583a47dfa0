/*
 * Runs the client side of an observation camera session that the server starts, updates and ends
 * through session payloads. A new session makes a marker entity the camera entity and remembers
 * the old one so that clear() can restore it. Each client tick turns the movement keys into
 * smoothed yaw and pitch input and sends it to the server, and a sneak press asks the server to
 * end the session. Each frame the camera angles event asks SableClientCompat for the structure's
 * world pose, eases the displayed pan toward the server's pan, and writes the result into the
 * vanilla camera and the marker. The level render stage saves the matrices that the HUD pass later
 * uses to project the tracked target onto a letterboxed overlay.
 */
package com.example.blankmod.client;

import com.example.blankmod.ObservationCameraBlockEntity;
import com.example.blankmod.ObservationCameraNetworking;
import com.example.blankmod.mixin.CameraAccessor;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class ObservationCameraClient {
    /**
     * Rates for exponential smoothing, turned into a per-step blend by responseBlend; at one 20 Hz
     * client tick (0.05 s) this gives 1 - e^-0.5 ≈ 0.39.
     */
    private static final double CONTROL_RESPONSE_PER_SECOND = 10.0;
    /**
     * At 60 fps (1/60 s) this gives 1 - e^-0.3 ≈ 0.26 of the remaining pan gap closed per frame.
     */
    private static final double CAMERA_RESPONSE_PER_SECOND = 18.0;

    /**
     * A non-null value marks an active session; isActive reads it and clear() nulls it.
     */
    private static UUID moduleId;
    private static UUID structureId;
    private static UUID targetStructureId;
    /**
     * The level the session began in; tick ends the session once the client's level is a different
     * object.
     */
    private static ClientLevel activeLevel;
    /**
     * Camera pose in the structure's local frame, which SableClientCompat turns into world space
     * every frame.
     */
    private static Vec3 localPosition;
    private static Vec3 localForward;
    private static Vec3 localUp;
    /**
     * Pan angles last sent by the server; the displayed pair below eases toward them each frame.
     */
    private static float panYaw;
    private static float panPitch;
    private static float displayedPanYaw;
    private static float displayedPanPitch;
    /**
     * Smoothed key input in the range -1 to 1, sent to the server every tick.
     */
    private static float smoothYawInput;
    private static float smoothPitchInput;
    /**
     * Aim errors from the server, shown on the HUD only while tracking.
     */
    private static float horizontalError;
    private static float verticalError;
    private static AABB targetLocalBounds;
    private static boolean tracking;
    private static Entity cameraEntity;
    /**
     * Camera entity that was in place before the marker took over, restored by clear().
     */
    private static Entity previousCameraEntity;
    /**
     * Last computed view; drawTargetBracket draws nothing while it is null.
     */
    private static CameraFrame frame;
    /**
     * Consecutive frames without a pose; the session ends on the eleventh.
     */
    private static int missingPoseFrames;
    private static boolean exitKeyWasDown;
    /**
     * Zero means no earlier sample, and elapsedSeconds then falls back to 1/60 s.
     */
    private static long lastControlNanos;
    private static long lastCameraNanos;
    /**
     * Copies of the world matrices taken at the AFTER_PARTICLES stage, used by project during the
     * HUD pass.
     */
    private static Matrix4f worldModelView;
    private static Matrix4f worldProjection;
    private static Vec3 projectionCameraPosition;
    private static float worldPartialTick = 1f;

    private ObservationCameraClient() {
    }

    /**
     * An inactive payload ends the session. An active one whose module id differs from the current
     * one, including when no session exists, starts a new session, and any other active one only
     * refreshes the pose and tracking fields.
     */
    public static void accept(ObservationCameraNetworking.SessionPayload payload) {
        if (!payload.active()) {
            clear();
            return;
        }

        var minecraft = Minecraft.getInstance();
        // Without a level or player the payload is dropped and the state stays as it was.
        if (minecraft.level == null || minecraft.player == null) return;
        boolean newSession = !payload.moduleId().equals(moduleId);
        if (newSession) {
            // clear() runs first, so the old marker is discarded and the original camera entity is
            // restored before it is saved again as previousCameraEntity.
            clear();
            moduleId = payload.moduleId();
            activeLevel = minecraft.level;
            cameraEntity = new Marker(EntityType.MARKER, minecraft.level);
            previousCameraEntity = minecraft.getCameraEntity();
            minecraft.setCameraEntity(cameraEntity);
            FpvObservationClient.activate();
            // Displayed pan starts at the server's pan so the first frame does not sweep from
            // zero.
            displayedPanYaw = payload.panYaw();
            displayedPanPitch = payload.panPitch();
            smoothYawInput = 0f;
            smoothPitchInput = 0f;
            // Both clocks start now so the first smoothing step uses the real elapsed time.
            lastControlNanos = lastCameraNanos = System.nanoTime();
        }
        structureId = payload.structureId();
        localPosition = payload.localPosition();
        localForward = payload.localForward();
        localUp = payload.localUp();
        panYaw = payload.panYaw();
        panPitch = payload.panPitch();
        tracking = payload.tracking();
        // Target data is nulled when not tracking, which makes drawTargetBracket return early.
        targetStructureId = tracking ? payload.targetStructureId() : null;
        targetLocalBounds = tracking ? payload.targetLocalBounds() : null;
        horizontalError = payload.horizontalError();
        verticalError = payload.verticalError();
        // Every accepted payload gives the pose lookup a fresh allowance of ten missing frames.
        missingPoseFrames = 0;
    }

    public static boolean isActive() {
        return moduleId != null;
    }

    /**
     * Only sends the request; local state stays until an inactive payload arrives or another path
     * calls clear().
     */
    public static void requestExit() {
        if (isActive()) {
            PacketDistributor.sendToServer(new ObservationCameraNetworking.ExitPayload());
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (!isActive()) return;

        var minecraft = Minecraft.getInstance();
        // The session ends locally if the player is gone or dead, the level is missing, the level
        // changed, or the marker is gone.
        if (minecraft.player == null
                || minecraft.level == null
                || !minecraft.player.isAlive()
                || minecraft.level != activeLevel
                || cameraEntity == null) {
            clear();
            return;
        }
        // Puts the marker back if something else switched the camera entity during the session.
        if (minecraft.getCameraEntity() != cameraEntity) {
            minecraft.setCameraEntity(cameraEntity);
        }

        // Sneak key leaves the camera view on its rising edge
        boolean exitKeyDown = minecraft.options.keyShift.isDown();
        // Acts only on the press edge, so holding sneak sends one exit request.
        if (exitKeyDown && !exitKeyWasDown) {
            requestExit();
        }
        exitKeyWasDown = exitKeyDown;
        // Drains every queued click so each press cycles the mode once.
        while (FpvKeyMappings.CYCLE_OBSERVATION_MODE.consumeClick()) {
            FpvObservationClient.cycle();
        }

        // Right minus left; holding both gives 0, and up minus down below works the same way.
        float targetYawInput = (minecraft.options.keyRight.isDown() ? 1f : 0f) - (minecraft.options.keyLeft.isDown() ? 1f : 0f);
        float targetPitchInput = (minecraft.options.keyUp.isDown() ? 1f : 0f) - (minecraft.options.keyDown.isDown() ? 1f : 0f);
        long now = System.nanoTime();
        double deltaSeconds = elapsedSeconds(lastControlNanos, now);
        lastControlNanos = now;
        float inputBlend = responseBlend(CONTROL_RESPONSE_PER_SECOND, deltaSeconds);
        // Holding right from rest at 0.05 s per tick gives 0.39, then 0.63, then 0.78, approaching
        // 1.
        smoothYawInput += (targetYawInput - smoothYawInput) * inputBlend;
        smoothPitchInput += (targetPitchInput - smoothPitchInput) * inputBlend;
        // Snaps to zero once released and below 0.001, so decay does not go on sending tiny
        // values.
        if (Math.abs(smoothYawInput) < 0.001f && targetYawInput == 0f) smoothYawInput = 0f;
        if (Math.abs(smoothPitchInput) < 0.001f && targetPitchInput == 0f) smoothPitchInput = 0f;
        PacketDistributor.sendToServer(new ObservationCameraNetworking.ControlPayload(smoothYawInput, smoothPitchInput));
    }

    @SubscribeEvent
    public static void lockOnClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack presses are taken; cancelling the event stops the vanilla attack and the
        // swing is turned off.
        if (!isActive() || !event.isAttack()) return;
        PacketDistributor.sendToServer(new ObservationCameraNetworking.LockPayload());
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void suppressPlayerMovement(MovementInputUpdateEvent event) {
        // Only the local player's input is zeroed, so the player's body stays still while viewing.
        if (!isActive() || event.getEntity() != Minecraft.getInstance().player) return;
        Input input = event.getInput();
        input.forwardImpulse = 0f;
        input.leftImpulse = 0f;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    @SubscribeEvent
    public static void applyCamera(ViewportEvent.ComputeCameraAngles event) {
        if (!isActive() || activeLevel == null) return;
        SableClientCompat.ObservationTransform base = SableClientCompat.observationTransform(
                activeLevel,
                structureId,
                localPosition,
                localForward,
                localUp,
                (float) event.getPartialTick());
        // A missing pose is tolerated for up to ten frames in a row; the eleventh consecutive miss
        // ends the session.
        if (base == null) {
            if (++missingPoseFrames > 10) clear();
            return;
        }
        missingPoseFrames = 0;
        // Pan easing runs per rendered frame on its own clock, separate from the tick-based input
        // smoothing.
        updateDisplayedPan();
        frame = orient(base, displayedPanYaw, displayedPanPitch);
        syncCameraEntity(frame);

        // The camera's position and rotation are written through the accessor, and the event
        // angles are also set so that the view uses the same yaw, pitch and roll.
        Camera camera = event.getCamera();
        ((CameraAccessor) camera).blankmod$setPosition(frame.position());
        ((CameraAccessor) camera).blankmod$setRotation(frame.yaw(), frame.pitch());
        event.setYaw(frame.yaw());
        event.setPitch(frame.pitch());
        event.setRoll(frame.roll());
    }

    @SubscribeEvent
    public static void captureWorldProjection(RenderLevelStageEvent event) {
        // Matrices are saved only at this stage, and new Matrix4f copies them so later changes to
        // the event's matrices do not reach the saved ones.
        if (!isActive() || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        worldModelView = new Matrix4f(event.getModelViewMatrix());
        worldProjection = new Matrix4f(event.getProjectionMatrix());
        projectionCameraPosition = event.getCamera().getPosition();
        // Saved so the target pose in the HUD pass uses the same partial tick as the rendered
        // world.
        worldPartialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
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
        if (!isActive()) return;
        GuiGraphics graphics = event.getGuiGraphics();
        var minecraft = Minecraft.getInstance();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // For a 480x270 GUI: side = max(28, 40) = 40, top = max(34, 27) = 34, bottom = 270 -
        // max(44, 33) = 226.
        int side = Math.max(28, width / 12);
        int top = Math.max(34, height / 10);
        int bottom = height - Math.max(44, height / 8);
        int left = side;
        int right = width - side;
        int black = 0xfc000000;

        // Four near-opaque bars mask everything outside the viewport rectangle.
        graphics.fill(0, 0, width, top, black);
        graphics.fill(0, bottom, width, height, black);
        graphics.fill(0, top, left, bottom, black);
        graphics.fill(right, top, width, bottom, black);
        // Two-tone bevel around the viewport edge, lighter at the top and left.
        graphics.fill(left - 4, top - 4, right + 4, top, 0xff242625);
        graphics.fill(left - 4, bottom, right + 4, bottom + 4, 0xff080909);
        graphics.fill(left - 4, top, left, bottom, 0xff202221);
        graphics.fill(right, top, right + 4, bottom, 0xff070808);
        graphics.hLine(left, right - 1, top, 0xff696d69);
        graphics.vLine(left, top, bottom - 1, 0xff555954);
        // Inner vignette fading towards the centre
        for (int inset = 0; inset < 12; inset += 2) {
            // Alpha runs 45, 39, 33, 27, 21, 15 for insets 0 to 10, giving six 2 px bands that
            // fade inward.
            int alpha = Math.max(5, 45 - inset * 3) << 24;
            graphics.fill(left + inset, top + inset, left + inset + 2, bottom - inset, alpha);
            graphics.fill(right - inset - 2, top + inset, right - inset, bottom - inset, alpha);
            graphics.fill(left + inset, top + inset, right - inset, top + inset + 2, alpha);
            graphics.fill(left + inset, bottom - inset - 2, right - inset, bottom - inset, alpha);
        }
        // Scanlines
        for (int y = top + 3; y < bottom - 2; y += 4) {
            // One faint pixel row every 4 px inside the viewport.
            graphics.fill(left + 2, y, right - 2, y + 1, 0x0b000000);
        }

        int cx = width / 2;
        // Vertical centre is taken from the viewport, not from the whole screen.
        int cy = (top + bottom) / 2;
        int phosphor = 0xe5ced8ca;
        int dim = 0xa08d9a8b;
        drawReticle(graphics, cx, cy, phosphor, dim);
        drawTargetBracket(graphics, left, top, right, bottom, phosphor);

        Component title = Component.translatable("hud.blankmod.observation_camera.title");
        Component track = Component.translatable(tracking ? "hud.blankmod.observation_camera.track" : "hud.blankmod.observation_camera.search");
        graphics.drawString(minecraft.font, title, left + 9, Math.max(6, top / 2 - 4), phosphor, false);
        // Right-aligned by subtracting the text width; the title, status and mode share one row in
        // the top bar.
        graphics.drawString(minecraft.font, track, right - 9 - minecraft.font.width(track), Math.max(6, top / 2 - 4), phosphor, false);
        String modeKey = switch (FpvObservationClient.mode()) {
            case NORMAL -> "hud.blankmod.fpv.mode.normal";
            case LOW_LIGHT -> "hud.blankmod.fpv.mode.low_light";
            case THERMAL -> "hud.blankmod.fpv.mode.thermal";
        };
        var mode = Component.translatable("hud.blankmod.fpv.mode", Component.translatable(modeKey));
        graphics.drawCenteredString(minecraft.font, mode, cx, Math.max(6, top / 2 - 4), phosphor);

        if (tracking) {
            // "%+.2f" always shows a sign, so 0.5 becomes "+0.50" and -0.125 becomes "-0.13".
            Component error = Component.translatable(
                    "hud.blankmod.observation_camera.error",
                    String.format(Locale.ROOT, "%+.2f", horizontalError),
                    String.format(Locale.ROOT, "%+.2f", verticalError));
            // Drawn in the bottom bar, roughly at its vertical middle.
            graphics.drawCenteredString(minecraft.font, error, cx, bottom + Math.max(7, (height - bottom) / 2 - 4), dim);
        }
    }

    /**
     * Draws a radius-15 circle, a 12 px cross, dim side lines from 22 to 100 px out, four ticks
     * per side, and end brackets.
     */
    private static void drawReticle(GuiGraphics graphics, int cx, int cy, int color, int dim) {
        int radius = 15;
        drawCircle(graphics, cx, cy, radius, color);
        graphics.hLine(cx - 6, cx + 6, cy, color);
        graphics.vLine(cx, cy - 6, cy + 6, color);
        int span = 100;
        graphics.hLine(cx - span, cx - radius - 7, cy, dim);
        graphics.hLine(cx + radius + 7, cx + span, cy, dim);
        for (int offset = 34; offset <= 82; offset += 16) {
            // Offsets 34, 50, 66 and 82: 34 and 66 leave remainder 2 and get 6 px half-ticks,
            // while 50 and 82 get 4 px.
            int tick = offset % 32 == 2 ? 6 : 4;
            graphics.vLine(cx - offset, cy - tick, cy + tick, color);
            graphics.vLine(cx + offset, cy - tick, cy + tick, color);
        }
        // Open brackets 12 px wide and 10 px tall cap both ends of the scale.
        graphics.hLine(cx - span - 12, cx - span, cy - 5, color);
        graphics.hLine(cx - span - 12, cx - span, cy + 5, color);
        graphics.vLine(cx - span - 12, cy - 5, cy + 5, color);
        graphics.hLine(cx + span, cx + span + 12, cy - 5, color);
        graphics.hLine(cx + span, cx + span + 12, cy + 5, color);
        graphics.vLine(cx + span + 12, cy - 5, cy + 5, color);
    }

    private static void drawTargetBracket(GuiGraphics graphics, int left, int top, int right, int bottom, int color) {
        // Needs tracking data and at least one computed frame, so nothing is drawn before the
        // first camera update.
        if (!tracking || targetStructureId == null || targetLocalBounds == null || frame == null) return;
        SableClientCompat.ObservationPose target = SableClientCompat.observationPose(
                activeLevel,
                targetStructureId,
                targetLocalBounds,
                worldPartialTick);
        if (target == null) return;
        ScreenPoint center = project(target.center(), graphics.guiWidth(), graphics.guiHeight());
        // Skipped when the target is behind the camera or within 12 px of a viewport edge.
        if (center == null
                || center.x < left + 12 || center.x > right - 12
                || center.y < top + 12 || center.y > bottom - 12) {
            return;
        }

        // Corner-only bracket on a 44x32 box, with 7 px arms at each corner.
        int halfW = 22;
        int halfH = 16;
        int arm = 7;
        graphics.hLine(center.x - halfW, center.x - halfW + arm, center.y - halfH, color);
        graphics.vLine(center.x - halfW, center.y - halfH, center.y - halfH + arm, color);
        graphics.hLine(center.x + halfW - arm, center.x + halfW, center.y - halfH, color);
        graphics.vLine(center.x + halfW, center.y - halfH, center.y - halfH + arm, color);
        graphics.hLine(center.x - halfW, center.x - halfW + arm, center.y + halfH, color);
        graphics.vLine(center.x - halfW, center.y + halfH - arm, center.y + halfH, color);
        graphics.hLine(center.x + halfW - arm, center.x + halfW, center.y + halfH, color);
        graphics.vLine(center.x + halfW, center.y + halfH - arm, center.y + halfH, color);
    }

    /**
     * Builds the view from the structure pose: makes up orthogonal to forward, applies yaw about
     * up and pitch about right, then turns the basis into Minecraft yaw, pitch and roll.
     */
    private static CameraFrame orient(SableClientCompat.ObservationTransform base, float yaw, float pitch) {
        Vec3 forward = base.forward().normalize();
        // Removes from up its component along forward, so the later cross products form a
        // right-angled basis.
        Vec3 up = base.up().subtract(forward.scale(base.up().dot(forward))).normalize();
        forward = ObservationCameraBlockEntity.rotate(forward, up, Math.toRadians(-yaw)).normalize();
        Vec3 right = forward.cross(up).normalize();
        forward = ObservationCameraBlockEntity.rotate(forward, right, Math.toRadians(pitch)).normalize();
        up = ObservationCameraBlockEntity.rotate(up, right, Math.toRadians(pitch));
        // Re-orthogonalises after the pitch rotation to keep the basis square despite rounding.
        up = up.subtract(forward.scale(up.dot(forward))).normalize();

        // Forward (0,0,1) gives yaw 0 and forward (-1,0,0) gives atan2(1,0) = 90°.
        float cameraYaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
        // Negated elevation, so looking upward yields a negative pitch.
        float cameraPitch = (float) -Math.toDegrees(Math.atan2(forward.y, Math.sqrt(forward.x * forward.x + forward.z * forward.z)));
        // Roll is measured against a reference frame built from world up (or Z when looking nearly straight up/down)
        Vec3 worldUp = Math.abs(forward.y) < 0.99 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(0.0, 0.0, 1.0);
        Vec3 referenceRight = forward.cross(worldUp).normalize();
        Vec3 referenceUp = referenceRight.cross(forward).normalize();
        // An up vector equal to referenceUp gives atan2(0, 1) = 0 roll.
        float roll = (float) Math.toDegrees(Math.atan2(up.dot(referenceRight), up.dot(referenceUp)));
        return new CameraFrame(base.position(), forward, up, cameraYaw, cameraPitch, roll);
    }

    /**
     * Maps a world point to GUI pixels with the saved matrices, or returns null if they are
     * missing or the point is behind the camera.
     */
    private static ScreenPoint project(Vec3 world, int width, int height) {
        if (worldModelView == null || worldProjection == null || projectionCameraPosition == null) return null;
        // The saved model-view matrix is camera-relative, so the point is first offset by the
        // camera position saved with it.
        Vec3 relative = world.subtract(projectionCameraPosition);
        Vector4f clip = new Vector4f((float) relative.x, (float) relative.y, (float) relative.z, 1f);
        clip.mul(worldModelView);
        clip.mul(worldProjection);
        // A w at or below 0.001 means the point lies at or behind the eye plane, where dividing
        // would flip or blow up.
        if (!Float.isFinite(clip.w) || clip.w <= 0.001f) return null;
        float nx = clip.x / clip.w;
        float ny = clip.y / clip.w;
        if (!Float.isFinite(nx) || !Float.isFinite(ny)) return null;
        // NDC -1..1 maps to 0..width with y flipped; for example ny = 0.5 at height 270 gives 270
        // * 0.25 = 67.5, which rounds to 68.
        return new ScreenPoint(Math.round(width * (0.5f + nx * 0.5f)), Math.round(height * (0.5f - ny * 0.5f)));
    }

    private static void updateDisplayedPan() {
        long now = System.nanoTime();
        double deltaSeconds = elapsedSeconds(lastCameraNanos, now);
        lastCameraNanos = now;
        float blend = responseBlend(CAMERA_RESPONSE_PER_SECOND, deltaSeconds);
        // Yaw eases along the shortest arc: from 170 toward -170, wrapDegrees(-340) = 20, so it
        // moves forward across 180 and wraps.
        displayedPanYaw = Mth.wrapDegrees(displayedPanYaw + Mth.wrapDegrees(panYaw - displayedPanYaw) * blend);
        displayedPanPitch += (panPitch - displayedPanPitch) * blend;
    }

    private static double elapsedSeconds(long previous, long now) {
        // With no earlier sample or a clock that did not advance, one 60 fps frame is assumed.
        if (previous <= 0L || now <= previous) return 1.0 / 60.0;
        // The cap keeps a stall from jumping the view; 0.1 s at rate 18 gives blend 1 - e^-1.8 ≈
        // 0.83.
        return Math.min((now - previous) * 0.000000001, 0.1);
    }

    private static float responseBlend(double responsePerSecond, double deltaSeconds) {
        // Lies in [0, 1) for non-negative deltas, and chained blends match one larger step, so
        // easing does not depend on frame rate.
        return (float) (1.0 - Math.exp(-responsePerSecond * deltaSeconds));
    }

    // Midpoint circle outline
    private static void drawCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // Each step plots the eight symmetric octant points, and the error term decides whether x
        // steps inward.
        int x = radius;
        int y = 0;
        int error = 1 - radius;
        while (x >= y) {
            pixel(graphics, cx + x, cy + y, color);
            pixel(graphics, cx + y, cy + x, color);
            pixel(graphics, cx - y, cy + x, color);
            pixel(graphics, cx - x, cy + y, color);
            pixel(graphics, cx - x, cy - y, color);
            pixel(graphics, cx - y, cy - x, color);
            pixel(graphics, cx + y, cy - x, color);
            pixel(graphics, cx + x, cy - y, color);
            y++;
            if (error < 0) {
                error += 2 * y + 1;
            } else {
                x--;
                error += 2 * (y - x + 1);
            }
        }
    }

    private static void pixel(GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 1, y + 1, color);
    }

    /**
     * Old and current positions and rotations are set equal, so interpolation between them gives
     * the current frame.
     */
    private static void syncCameraEntity(CameraFrame camera) {
        if (cameraEntity == null) return;
        Vec3 position = camera.position();
        cameraEntity.setPos(position);
        cameraEntity.xo = cameraEntity.xOld = position.x;
        cameraEntity.yo = cameraEntity.yOld = position.y;
        cameraEntity.zo = cameraEntity.zOld = position.z;
        cameraEntity.setYRot(camera.yaw());
        cameraEntity.setXRot(camera.pitch());
        cameraEntity.yRotO = camera.yaw();
        cameraEntity.xRotO = camera.pitch();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private static void clear() {
        var minecraft = Minecraft.getInstance();
        // Restores only if the marker is still the camera, using the saved entity or else the
        // player.
        if (minecraft.getCameraEntity() == cameraEntity) {
            Entity restore = previousCameraEntity != null ? previousCameraEntity : minecraft.player;
            if (restore != null) minecraft.setCameraEntity(restore);
        }
        // Discards the marker before the reference to it is dropped.
        if (cameraEntity != null) cameraEntity.discard();
        targetStructureId = null;
        structureId = null;
        moduleId = null;
        activeLevel = null;
        localUp = null;
        localForward = null;
        localPosition = null;
        targetLocalBounds = null;
        tracking = false;
        previousCameraEntity = null;
        cameraEntity = null;
        frame = null;
        missingPoseFrames = 0;
        exitKeyWasDown = false;
        displayedPanPitch = 0f;
        displayedPanYaw = 0f;
        smoothPitchInput = 0f;
        smoothYawInput = 0f;
        lastCameraNanos = 0L;
        lastControlNanos = 0L;
        worldProjection = null;
        worldModelView = null;
        projectionCameraPosition = null;
        worldPartialTick = 1f;
        // Also turns off the FPV observation mode that was activated when the session began.
        FpvObservationClient.deactivate();
    }

    /**
     * World-space view for one frame together with the angles applied to the vanilla camera.
     */
    private record CameraFrame(Vec3 position, Vec3 forward, Vec3 up, float yaw, float pitch, float roll) {
    }

    /**
     * Position in GUI pixels.
     */
    private record ScreenPoint(int x, int y) {
    }
}
