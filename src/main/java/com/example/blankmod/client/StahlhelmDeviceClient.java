/*
 * Keeps the client's copy of the helmet device list sent by the server and turns device key
 * presses into action packets back to it. accept replaces the list and selection from each
 * StatePayload. The tick handler counts down the selection popup and drains the device keys. The
 * render handlers draw that popup on the HUD and an outline around the selected camera's block,
 * placed through Sable when the device is on a structure. Escape and the open-device key first
 * close an active observation or cannon camera, and logging out clears all state.
 */
package com.example.blankmod.client;

import com.example.blankmod.StahlhelmDeviceManager;
import com.example.blankmod.StahlhelmDeviceNetworking;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class StahlhelmDeviceClient {
    /**
     * Replaced as a whole by each payload and empty until the first one arrives.
     */
    private static List<StahlhelmDeviceNetworking.DeviceView> devices =
            List.of();
    /**
     * Not checked on arrival; both render handlers skip drawing when it falls outside the list.
     */
    private static int selectedIndex;
    /**
     * Remaining popup ticks; 50 is about 2.5 seconds at 20 ticks per second.
     */
    private static int popupTicks;

    private StahlhelmDeviceClient() {}

    public static void accept(
            StahlhelmDeviceNetworking.StatePayload payload
    ) {
        devices = payload.devices();
        selectedIndex = payload.selectedIndex();
        // The popup restarts only when the payload asks for it, so plain state updates do not
        // flash it.
        if (payload.selectionPopup()) {
            popupTicks = 50;
        }
        if (payload.openManager()) {
            Minecraft minecraft = Minecraft.getInstance();
            // Reuses an already open manager screen instead of replacing it.
            if (minecraft.screen instanceof StahlhelmDeviceManagerScreen screen) {
                screen.update(payload);
            } else {
                minecraft.setScreen(new StahlhelmDeviceManagerScreen(payload));
            }
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a world nothing runs, including the popup countdown.
        if (minecraft.player == null) {
            return;
        }
        if (popupTicks > 0) {
            popupTicks--;
        }

        boolean helmetWorn = !StahlhelmDeviceManager
                .wornHelmet(minecraft.player).isEmpty();
        // Each loop drains every queued click, so each press sends one packet. This happens only
        // with no screen open and a helmet worn.
        if (minecraft.screen == null && helmetWorn) {
            while (StahlhelmDeviceKeyMappings.PREVIOUS_DEVICE.consumeClick()) {
                send(StahlhelmDeviceNetworking.PREVIOUS, 0);
            }
            while (StahlhelmDeviceKeyMappings.NEXT_DEVICE.consumeClick()) {
                send(StahlhelmDeviceNetworking.NEXT, 0);
            }
            while (StahlhelmDeviceKeyMappings.OPEN_MANAGER.consumeClick()) {
                // While either camera is active the manager click is still consumed but sends
                // nothing.
                if (!ObservationCameraClient.isActive()
                        && !CannonSightClient.isCannonCameraActive()) {
                    send(StahlhelmDeviceNetworking.OPEN_MANAGER, 0);
                }
            }
        }
        // Polled outside the helmet check so it can always close a camera. Order matters: an
        // observation camera is closed before the cannon camera is checked, and the server is
        // asked to open the device only when neither is active.
        while (StahlhelmDeviceKeyMappings.OPEN_DEVICE.consumeClick()) {
            if (ObservationCameraClient.isActive()) {
                ObservationCameraClient.requestExit();
            } else if (CannonSightClient.isCannonCameraActive()) {
                CannonSightClient.closeCamera();
            } else if (minecraft.screen == null && helmetWorn) {
                send(StahlhelmDeviceNetworking.OPEN, 0);
            }
        }
    }

    @SubscribeEvent
    public static void interceptPause(ScreenEvent.Opening event) {
        if (!(event.getNewScreen() instanceof PauseScreen)) {
            return;
        }
        // Cancelling the pause screen makes Escape leave the camera instead of opening the menu.
        if (ObservationCameraClient.isActive()) {
            ObservationCameraClient.requestExit();
            event.setCanceled(true);
        } else if (CannonSightClient.isCannonCameraActive()) {
            CannonSightClient.closeCamera();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderSelection(RenderGuiEvent.Post event) {
        if (popupTicks <= 0
                || selectedIndex < 0
                || selectedIndex >= devices.size()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = event.getGuiGraphics();
        StahlhelmDeviceNetworking.DeviceView selected =
                devices.get(selectedIndex);
        Component label = displayName(selected);
        // Offline devices have their name wrapped as the argument of the signal-lost text and are
        // drawn in red-orange.
        if (!selected.online()) {
            label = Component.translatable(
                    "hud.blankmod.device.signal_lost", label);
        }

        // Adds 9 pixels of padding on each side of the text.
        int width = minecraft.font.width(label) + 18;
        int x = (graphics.guiWidth() - width) / 2;
        // Sits a fifth of the way down but never above 12. A GUI height of 240 gives 48, and a
        // height of 40 gives 8, raised to 12.
        int y = Math.max(12, graphics.guiHeight() / 5);
        // Dark panel with 2 pixel edges: bright top, mid-tone left, darker right and bottom,
        // giving a bevel.
        graphics.fill(x, y, x + width, y + 19, 0xE80D1110);
        graphics.fill(x, y, x + width, y + 2, 0xFFE0B452);
        graphics.fill(x, y, x + 2, y + 19, 0xFF9B7730);
        graphics.fill(x + width - 2, y, x + width, y + 19, 0xFF59451F);
        graphics.fill(x, y + 17, x + width, y + 19, 0xFF59451F);
        graphics.drawCenteredString(
                minecraft.font,
                label,
                x + width / 2,
                y + 6,
                selected.online() ? 0xFFB5FFE2 : 0xFFFF987F
        );
    }

    @SubscribeEvent
    public static void renderSelectedCamera(
            RenderLevelStageEvent event
    ) {
        // Drawn once per frame at the after-particles stage only.
        if (event.getStage()
                != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || selectedIndex < 0
                || selectedIndex >= devices.size()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null
                || minecraft.player == null
                || StahlhelmDeviceManager
                .wornHelmet(minecraft.player).isEmpty()) {
            return;
        }
        StahlhelmDeviceNetworking.DeviceView selected =
                devices.get(selectedIndex);
        // Only type 0, which displayName labels a camera, is outlined, and only when the current
        // dimension id matches the device's string exactly.
        if (selected.type() != 0
                || !minecraft.level.dimension().location().toString()
                .equals(selected.dimension())) {
            return;
        }
        // The block's unit box is widened by 0.035 on each side so the lines sit just outside the
        // faces.
        AABB localBounds = new AABB(BlockPos.of(selected.position()))
                .inflate(0.035D);
        Vec3[] corners;
        // An empty structure id means the position is already in world coordinates.
        if (selected.structureId().isEmpty()) {
            corners = corners(localBounds);
        } else {
            UUID structureId;
            try {
                // A malformed id draws nothing this frame instead of throwing.
                structureId = UUID.fromString(selected.structureId());
            } catch (IllegalArgumentException ignored) {
                return;
            }
            float partialTick = event.getPartialTick()
                    .getGameTimeDeltaPartialTick(false);
            SableClientCompat.ObservationPose pose =
                    SableClientCompat.observationPose(
                            minecraft.level, structureId, localBounds,
                            partialTick);
            // No outline is drawn when Sable cannot give a pose for the structure.
            if (pose == null) {
                return;
            }
            corners = pose.corners();
        }

        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers =
                minecraft.renderBuffers().bufferSource();
        VertexConsumer vertices =
                buffers.getBuffer(ObservationRenderTypes.BRACKETS);
        poseStack.pushPose();
        // Shifts world coordinates to camera-relative ones, the frame this event's pose stack
        // renders in.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        // Each corner connects to the corners differing by one axis bit: the 12 box edges.
        for (int corner = 0; corner < 8; corner++) {
            // Corner 0 links to 1, 2 and 4, while corner 3 links only to 7. Each axis adds four
            // edges, making twelve, and each edge is two vertices. Indexing assumes the bit layout
            // that corners() builds.
            if ((corner & 1) == 0) {
                segment(vertices, poseStack, corners[corner],
                        corners[corner | 1]);
            }
            if ((corner & 2) == 0) {
                segment(vertices, poseStack, corners[corner],
                        corners[corner | 2]);
            }
            if ((corner & 4) == 0) {
                segment(vertices, poseStack, corners[corner],
                        corners[corner | 4]);
            }
        }
        poseStack.popPose();
        // Flushes this render type's buffer so the lines draw during this stage.
        buffers.endBatch(ObservationRenderTypes.BRACKETS);
    }

    private static void segment(
            VertexConsumer vertices,
            PoseStack poseStack,
            Vec3 start,
            Vec3 end
    ) {
        vertex(vertices, poseStack, start);
        vertex(vertices, poseStack, end);
    }

    private static void vertex(
            VertexConsumer vertices,
            PoseStack poseStack,
            Vec3 point
    ) {
        // Opaque amber with a fixed upward normal for every vertex.
        vertices.addVertex(poseStack.last(),
                        (float) point.x, (float) point.y, (float) point.z)
                .setColor(255, 211, 91, 255)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
    }

    /**
     * Bit 0 of the index picks max X, bit 1 max Y and bit 2 max Z. Index 5 (binary 101) is maxX,
     * minY, maxZ.
     */
    private static Vec3[] corners(AABB bounds) {
        Vec3[] corners = new Vec3[8];
        for (int index = 0; index < corners.length; index++) {
            corners[index] = new Vec3(
                    (index & 1) == 0 ? bounds.minX : bounds.maxX,
                    (index & 2) == 0 ? bounds.minY : bounds.maxY,
                    (index & 4) == 0 ? bounds.minZ : bounds.maxZ);
        }
        return corners;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the previous server's devices so no stale popup or outline survives a reconnect.
        devices = List.of();
        selectedIndex = 0;
        popupTicks = 0;
    }

    static Component displayName(
            StahlhelmDeviceNetworking.DeviceView device
    ) {
        // A custom name wins unless it is blank or whitespace.
        if (!device.customName().isBlank()) {
            return Component.literal(device.customName());
        }
        // Pads the ordinal to two digits: 3 becomes "03", and 105 stays "105".
        String number = String.format(Locale.ROOT, "%02d",
                device.ordinal());
        return Component.translatable(
                device.type() == 0
                        ? "device.blankmod.camera"
                        : "device.blankmod.cannon_sight",
                number);
    }

    /**
     * The tick handler always passes 0 as the value.
     */
    static void send(int action, int value) {
        PacketDistributor.sendToServer(
                new StahlhelmDeviceNetworking.ActionPayload(action, value));
    }
}
