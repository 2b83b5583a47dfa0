/*
 * Client-side cannon sight: while the head-slot item carries a cannon-sight module bound to a
 * mounted cannon, a toggle key moves the render camera to a virtual Marker entity placed at the
 * cannon's sight, and the player stays the input source. Every client tick rechecks the session
 * (player alive, same level, helmet still bound, cannon still found) and tears it down through
 * clear otherwise. Every camera-angle event re-reads the cannon at the partial tick and writes
 * that pose into the Camera. The FOV is divided by a scroll-adjusted magnification, the hand and
 * vanilla crosshair are hidden, and a reticle HUD is drawn with an optic mask, a tick scale, a
 * predicted-impact marker and a ray-cast range readout.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.ObservationDeviceReference;
import com.example.blankmod.StahlhelmDeviceManager;
import com.example.blankmod.mixin.CameraAccessor;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class CannonSightClient {
  /**
   * Magnification bounds and step; from the default 4.0, twelve scroll notches up reach the 10.0
   * cap, and the 1.0 floor keeps the view no wider than the normal FOV.
   */
  private static final double MIN_MAGNIFICATION = 1.0;
  private static final double MAX_MAGNIFICATION = 10.0;
  private static final double MAGNIFICATION_STEP = 0.5;
  private static final double DEFAULT_MAGNIFICATION = 4.0;

  /**
   * Non-null exactly while the sight is open; openManaged sets it together with cannonCameraEntity
   * and previousCameraEntity, and clear nulls all three together.
   */
  private static CannonSightCameraState cannonCamera;
  private static Entity cannonCameraEntity;
  /**
   * Camera entity captured just before the sight opened, restored by clear; when null, clear falls
   * back to the player.
   */
  private static Entity previousCameraEntity;
  /**
   * Limits printCameraDiagnostics to one output per opened session; reset by both openManaged and
   * clear.
   */
  private static boolean cameraDiagnosticsPrinted;
  /**
   * Not touched by clear, so the chosen magnification carries over to the next time the sight is
   * opened.
   */
  private static double magnification = DEFAULT_MAGNIFICATION;
  /**
   * Last FOV written by applyFov, read by projectToScreen so the impact marker uses the same FOV
   * that was rendered; 20.0 only applies before the first ComputeFov event.
   */
  private static double renderedFovDegrees = 20.0;

  private CannonSightClient() {
  }

  /**
   * True only if the head-slot stack has the module and also resolves to a cannon reference; false
   * when there is no player.
   */
  public static boolean hasUsableSightHelmet(Minecraft minecraft) {
    if (minecraft.player == null) {
      return false;
    }
    ItemStack stack = minecraft.player.getItemBySlot(EquipmentSlot.HEAD);
    return ArtilleryExpertGogglesItem.hasCannonSightModule(stack)
        && ArtilleryExpertGogglesItem.cannonSightReference(stack) != null;
  }

  public static boolean isCannonCameraActive() {
    return cannonCamera != null;
  }

  @SubscribeEvent
  public static void tick(ClientTickEvent.Post event) {
    Minecraft mc = Minecraft.getInstance();
    // No player, no level or a dead player ends any open session.
    if (mc.player == null || mc.level == null || !mc.player.isAlive()) {
      clear();
      return;
    }

    // A different ClientLevel instance means the bound cannon belongs to a world that is no longer
    // loaded, so the session is dropped.
    if (cannonCamera != null && cannonCamera.level() != mc.level) {
      clear();
    }

    ItemStack helmet = mc.player.getItemBySlot(EquipmentSlot.HEAD);
    ArtilleryExpertGogglesItem.CannonReference reference = ArtilleryExpertGogglesItem.cannonSightReference(helmet);
    // The session survives if either the device manager still lists its key as a CANNON_SIGHT
    // device or the helmet's own reference still equals it, but the module must be present in both
    // cases.
    if (cannonCamera != null) {
      boolean managedStillValid = StahlhelmDeviceManager.contains(
          helmet,
          ObservationDeviceReference.DeviceType.CANNON_SIGHT,
          cannonCamera.reference().key()
      );
      boolean legacyStillValid = cannonCamera.reference().equals(reference);
      if (!ArtilleryExpertGogglesItem.hasCannonSightModule(helmet) || (!legacyStillValid && !managedStillValid)) {
        clear();
      }
    }

    // Drains every queued press, and each press toggles, so two presses in one tick close and then
    // reopen (or open and then close).
    while (CannonSightKeyMappings.TOGGLE_CANNON_SIGHT.consumeClick()) {
      if (cannonCamera != null) {
        clear();
      } else {
        // reference may be null here; openManaged returns without effect in that case.
        openManaged(reference);
      }
    }

    // The bound contraption is no longer among the level's rendered entities, for example when it
    // was disassembled or unloaded.
    if (cannonCamera != null && findBoundCannon(mc.level, cannonCamera.reference()) == null) {
      clear();
    }

    // Player remains the local controller/input source. Only the render camera entity is virtual.
    if (cannonCamera != null && mc.getCameraEntity() != cannonCameraEntity) {
      // Reasserted every tick so that if anything else switched the camera entity, the view goes
      // back to the sight.
      mc.setCameraEntity(cannonCameraEntity);
    }
  }

  /**
   * Opens a session for the given reference; it returns silently if the player, level, module,
   * binding or cannon entity is missing, or if the first state update fails.
   */
  public static void openManaged(ArtilleryExpertGogglesItem.CannonReference reference) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null || reference == null) {
      return;
    }
    ItemStack helmet = mc.player.getItemBySlot(EquipmentSlot.HEAD);
    if (!ArtilleryExpertGogglesItem.hasCannonSightModule(helmet)
        || !ArtilleryExpertGogglesItem.isBindingAvailable(mc.level, reference)) {
      return;
    }

    PitchOrientedContraptionEntity contraption = findBoundCannon(mc.level, reference);
    if (contraption == null) {
      return;
    }

    // Tears down any current session first; otherwise previousCameraEntity below would capture the
    // old marker instead of the real camera.
    clear();
    CannonSightCameraState state = new CannonSightCameraState(reference, mc.level);
    // Seeds the state with partial tick 1.0; on failure the old session is already gone and no new
    // one is started.
    if (!state.update(mc, contraption, 1.0F)) {
      return;
    }

    Marker virtualCamera = new Marker(EntityType.MARKER, mc.level);
    syncCameraEntity(virtualCamera, state);
    // Captured before setCameraEntity so clear can restore it.
    previousCameraEntity = mc.getCameraEntity();
    cannonCamera = state;
    cannonCameraEntity = virtualCamera;
    cameraDiagnosticsPrinted = false;
    mc.setCameraEntity(virtualCamera);
    printCameraDiagnostics(mc);
  }

  public static void closeCamera() {
    clear();
  }

  /**
   * Runs each rendered frame. It re-finds the cannon, updates the state at the frame's partial
   * tick, keeps the marker in step, then writes position and rotation into the Camera through the
   * mixin accessor and the same angles into the event, so both agree.
   */
  @SubscribeEvent
  public static void applyCamera(ViewportEvent.ComputeCameraAngles event) {
    if (cannonCamera == null) {
      return;
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) {
      clear();
      return;
    }
    PitchOrientedContraptionEntity contraption = findBoundCannon(mc.level, cannonCamera.reference());
    if (contraption == null) {
      clear();
      return;
    }
    if (!cannonCamera.update(mc, contraption, (float) event.getPartialTick())) {
      clear();
      return;
    }

    syncCameraEntity(cannonCameraEntity, cannonCamera);
    Camera camera = event.getCamera();
    ((CameraAccessor) camera).blankmod$setPosition(cannonCamera.position());
    ((CameraAccessor) camera).blankmod$setRotation(cannonCamera.yaw(), cannonCamera.pitch());
    event.setYaw(cannonCamera.yaw());
    event.setPitch(cannonCamera.pitch());
    event.setRoll(cannonCamera.roll());
    printCameraDiagnostics(mc);
  }

  @SubscribeEvent
  public static void applyFov(ViewportEvent.ComputeFov event) {
    if (cannonCamera == null) {
      return;
    }
    // Example: a 70° FOV at 4.0× gives 17.5°; the 1° floor stops the FOV from collapsing.
    renderedFovDegrees = Math.max(1.0, event.getFOV() / magnification);
    event.setFOV(renderedFovDegrees);
  }

  @SubscribeEvent
  public static void adjustMagnification(InputEvent.MouseScrollingEvent event) {
    if (cannonCamera == null || event.getScrollDeltaY() == 0.0) {
      return;
    }
    // Only the sign of the scroll is used, so any delta moves one 0.5 step. Cancelling keeps the
    // scroll from also reaching vanilla handling such as hotbar selection.
    double direction = Math.signum(event.getScrollDeltaY());
    magnification = Math.clamp(magnification + direction * MAGNIFICATION_STEP, MIN_MAGNIFICATION, MAX_MAGNIFICATION);
    event.setCanceled(true);
  }

  @SubscribeEvent
  public static void hideHand(RenderHandEvent event) {
    if (cannonCamera != null) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void hideVanillaCrosshair(RenderGuiLayerEvent.Pre event) {
    if (cannonCamera != null && VanillaGuiLayers.CROSSHAIR.equals(event.getName())) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void renderReticle(RenderGuiEvent.Post event) {
    // Draws nothing until the state has produced its first valid pose.
    if (cannonCamera == null || !cannonCamera.initialized()) {
      return;
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null) {
      return;
    }

    GuiGraphics graphics = event.getGuiGraphics();
    int cx = graphics.guiWidth() / 2;
    int cy = graphics.guiHeight() / 2;
    // The ellipse is sized by the smaller screen dimension; for example, a 480×270 GUI gives
    // min(201, 151) = 151 half width and 135 half height.
    int ellipseHalfWidth = Math.min((int) (graphics.guiWidth() * 0.42), (int) (graphics.guiHeight() * 0.56));
    int ellipseHalfHeight = (int) (ellipseHalfWidth * 0.90);
    drawOpticMask(graphics, cx, cy, ellipseHalfWidth, ellipseHalfHeight);

    int color = 0xEB000000;
    int dim = 0xB0000000;
    // Horizontal bars leave a 7-pixel gap at the centre, a chevron meets at the centre point, and
    // a vertical drop line runs 92 pixels down.
    graphics.hLine(cx - 132, cx - 7, cy, color);
    graphics.hLine(cx + 7, cx + 132, cy, color);
    drawLine(graphics, cx - 7, cy + 10, cx, cy, color);
    drawLine(graphics, cx, cy, cx + 7, cy + 10, color);
    graphics.vLine(cx, cy + 1, cy + 92, color);

    Vec3 impact = cannonCamera.predictionImpact();
    if (impact != null) {
      ScreenPoint point = projectToScreen(impact, cannonCamera, graphics.guiWidth(), graphics.guiHeight());
      // The marker is drawn only if its 5-pixel arms fit within a 3-pixel margin; points behind
      // the camera come back null and are skipped.
      if (point != null && point.x() >= 3 && point.x() < graphics.guiWidth() - 3
          && point.y() >= 3 && point.y() < graphics.guiHeight() - 3) {
        int impactColor = 0xFFE84CA8;
        graphics.hLine(point.x() - 5, point.x() + 5, point.y(), impactColor);
        graphics.vLine(point.x(), point.y() - 5, point.y() + 5, impactColor);
      }
    }

    // Ticks every 12 pixels from -10 to 10. Multiples of 5 are 9 tall, full colour and labelled
    // with the absolute value; other even ticks are 6 tall and odd ticks 4, both dim. Java's
    // remainder keeps the sign, so -4 % 2 == 0 and -3 % 2 == -1 classify negative ticks the same
    // way as positive ones.
    for (int i = -10; i <= 10; i++) {
      if (i == 0) {
        continue;
      }
      int x = cx + i * 12;
      int height = i % 5 == 0 ? 9 : i % 2 == 0 ? 6 : 4;
      graphics.vLine(x, cy - height, cy + height, i % 5 == 0 ? color : dim);
      if (i % 5 == 0) {
        String text = Integer.toString(Math.abs(i));
        graphics.drawString(mc.font, text, x - mc.font.width(text) / 2, cy + 12, color, false);
      }
    }

    // Eight rungs 11 pixels apart below the centre; even rungs are wider and full colour.
    for (int row = 1; row <= 8; row++) {
      int y = cy + row * 11;
      int half = row % 2 == 0 ? 8 : 5;
      graphics.hLine(cx - half, cx + half, y, row % 2 == 0 ? color : dim);
    }

    // Rangefinder ray of 2000 blocks along the sight's forward vector, against block collision
    // shapes with fluids ignored; a miss reports the full 2000.
    Vec3 rayEnd = cannonCamera.position().add(cannonCamera.forward().scale(2000.0));
    BlockHitResult hit = mc.level.clip(new ClipContext(
        cannonCamera.position(),
        rayEnd,
        ClipContext.Block.COLLIDER,
        ClipContext.Fluid.NONE,
        mc.player
    ));
    double range = hit.getType() == HitResult.Type.MISS
        ? 2000.0
        : cannonCamera.position().distanceTo(hit.getLocation());

    // Range is zero-padded to four digits (87.6 becomes "0088"). Elevation is the negated pitch,
    // since Minecraft pitch is positive downward, so -3.5 shows as "+3.50", and a 45° yaw shows as
    // "045.00".
    String rangeText = String.format(Locale.ROOT, "RANGE %04.0f m", range);
    String aimText = String.format(Locale.ROOT, "AZ %06.2f\u00b0   EL %+05.2f\u00b0", cannonCamera.yaw(), -cannonCamera.pitch());
    String magnificationText = String.format(Locale.ROOT, "%.1f\u00d7", magnification);
    graphics.drawString(mc.font, rangeText, cx - mc.font.width(rangeText) / 2, cy + 104, color, false);
    graphics.drawString(mc.font, aimText, cx - mc.font.width(aimText) / 2, cy + 116, dim, false);
    // Magnification label sits inside the ellipse near its lower-right edge.
    graphics.drawString(mc.font, magnificationText, cx + ellipseHalfWidth - mc.font.width(magnificationText) - 20, cy + ellipseHalfHeight - 24, color, false);
  }

  /**
   * Builds the optic mask in 2-pixel scanline bands, testing each band at its middle row y+1.
   * Bands outside the ellipse's vertical extent are filled near-opaque across the whole width.
   * Otherwise the visible half width is rx·sqrt(1−n²) (n = 0 at the centre row gives rx), the area
   * outside it is filled near-opaque, and a 14-pixel translucent ring darkens the inner edge.
   */
  private static void drawOpticMask(GuiGraphics graphics, int cx, int cy, int rx, int ry) {
    int width = graphics.guiWidth();
    int height = graphics.guiHeight();
    for (int y = 0; y < height; y += 2) {
      double normalized = (y + 1.0 - cy) / ry;
      double inside = 1.0 - normalized * normalized;
      if (inside <= 0.0) {
        graphics.fill(0, y, width, Math.min(height, y + 2), 0xF8000000);
        continue;
      }
      int halfWidth = (int) Math.floor(rx * Math.sqrt(inside));
      int left = Math.max(0, cx - halfWidth);
      int right = Math.min(width, cx + halfWidth);
      graphics.fill(0, y, left, Math.min(height, y + 2), 0xF8000000);
      graphics.fill(right, y, width, Math.min(height, y + 2), 0xF8000000);
      int innerHalfWidth = Math.max(0, halfWidth - 14);
      int innerLeft = Math.max(0, cx - innerHalfWidth);
      int innerRight = Math.min(width, cx + innerHalfWidth);
      graphics.fill(left, y, innerLeft, Math.min(height, y + 2), 0x65000000);
      graphics.fill(innerRight, y, right, Math.min(height, y + 2), 0x65000000);
    }
  }

  /**
   * Returns null at once if the binding is unavailable. Otherwise it scans the rendered entities
   * for a mounted-cannon contraption whose controller is a block entity, rebuilds a reference from
   * that controller's position, and returns the first one whose key and structureId both match.
   */
  private static PitchOrientedContraptionEntity findBoundCannon(ClientLevel level, ArtilleryExpertGogglesItem.CannonReference reference) {
    if (!ArtilleryExpertGogglesItem.isBindingAvailable(level, reference)) {
      return null;
    }
    for (Entity entity : level.entitiesForRendering()) {
      if (entity instanceof PitchOrientedContraptionEntity contraption
          && contraption.getContraption() instanceof AbstractMountedCannonContraption
          && contraption.getController() instanceof BlockEntity currentController) {
        ArtilleryExpertGogglesItem.CannonReference current = ArtilleryExpertGogglesItem.cannonReference(level, currentController.getBlockPos());
        if (current != null
            && current.key().equals(reference.key())
            && current.structureId().equals(reference.structureId())) {
          return contraption;
        }
      }
    }
    return null;
  }

  /**
   * Pinhole projection into GUI pixels. Depth is the distance along forward; points at 0.01 or
   * less are rejected as behind the camera. The FOV is treated as vertical, so x is also divided
   * by the aspect ratio. Screen y is flipped from up. A point straight ahead gives ndc 0 and lands
   * at (width/2, height/2).
   */
  private static ScreenPoint projectToScreen(Vec3 worldPos, CannonSightCameraState state, int width, int height) {
    Vec3 toPoint = worldPos.subtract(state.position());
    double depth = toPoint.dot(state.forward());
    if (depth <= 0.01) {
      return null;
    }
    Vec3 right = state.forward().cross(state.up()).normalize();
    double tan = Math.tan(Math.toRadians(renderedFovDegrees * 0.5));
    double aspect = (double) width / (double) height;
    double ndcX = toPoint.dot(right) / (depth * tan * aspect);
    double ndcY = toPoint.dot(state.up()) / (depth * tan);
    if (!Double.isFinite(ndcX) || !Double.isFinite(ndcY)) {
      return null;
    }
    return new ScreenPoint(
        (int) Math.round(width * (0.5 + ndcX * 0.5)),
        (int) Math.round(height * (0.5 - ndcY * 0.5))
    );
  }

  private record ScreenPoint(int x, int y) {
  }

  /**
   * Sets current, previous and old position and rotation to the same values, so entity
   * interpolation at any partial tick yields exactly the sight pose with no lag.
   */
  private static void syncCameraEntity(Entity entity, CannonSightCameraState state) {
    if (entity == null || !state.initialized()) {
      return;
    }
    Vec3 position = state.position();
    entity.setPos(position);
    entity.xo = position.x;
    entity.yo = position.y;
    entity.zo = position.z;
    entity.xOld = position.x;
    entity.yOld = position.y;
    entity.zOld = position.z;
    entity.setYRot(state.yaw());
    entity.setXRot(state.pitch());
    entity.yRotO = state.yaw();
    entity.xRotO = state.pitch();
  }

  /**
   * Integer Bresenham line; it plots one pixel per step and includes both endpoints.
   */
  private static void drawLine(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
    int dx = Math.abs(x1 - x0);
    int sx = x0 < x1 ? 1 : -1;
    int dy = -Math.abs(y1 - y0);
    int sy = y0 < y1 ? 1 : -1;
    int error = dx + dy;
    while (true) {
      graphics.fill(x0, y0, x0 + 1, y0 + 1, color);
      if (x0 == x1 && y0 == y1) {
        break;
      }
      int doubled = error * 2;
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

  /**
   * Prints to stdout once per session, at the first call after the state is initialized, whether
   * from openManaged or applyCamera.
   */
  private static void printCameraDiagnostics(Minecraft mc) {
    if (cameraDiagnosticsPrinted || cannonCamera == null || !cannonCamera.initialized()) {
      return;
    }
    cameraDiagnosticsPrinted = true;
    System.out.println("cameraEntity == player ? " + (mc.getCameraEntity() == mc.player));
    System.out.println("cameraPos = " + cannonCamera.position());
    System.out.println("muzzlePos = " + cannonCamera.muzzlePosition());
    System.out.println("distance(cameraPos, muzzlePos) = " + cannonCamera.position().distanceTo(cannonCamera.muzzlePosition()));
  }

  /**
   * Gives the camera back only if the marker still holds it, so a camera set by other code is left
   * alone. It then discards the marker and resets the session fields. With no session open, it
   * only switches to the player when the camera entity is null.
   */
  private static void clear() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.getCameraEntity() == cannonCameraEntity) {
      Entity restore = previousCameraEntity != null ? previousCameraEntity : mc.player;
      if (restore != null) {
        mc.setCameraEntity(restore);
      }
    }
    if (cannonCameraEntity != null) {
      cannonCameraEntity.discard();
    }
    cannonCamera = null;
    cannonCameraEntity = null;
    previousCameraEntity = null;
    cameraDiagnosticsPrinted = false;
  }
}
