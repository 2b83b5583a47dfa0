/*
 * Handles the mark key and the sound wheel on each client tick. Queued mark presses either request
 * an FPV observation, send a delete request (while sneaking) or ray-cast for a block to mark. A
 * block hit is stored and sent to the server as a projected world position. For the next 200 ticks
 * the marker is re-sent every fourth tick with the payload flag set to true. Afterwards the wheel
 * screen is opened while its key is held and closed, playing the selection, on release or when a
 * usable sight helmet is worn.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.SoundWheelNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class SoundWheelClientEvents {
    /**
     * At the standard 20 ticks per second this is ten seconds of re-sending.
     */
    private static final int MARKER_LIFETIME_TICKS = 200;
    /**
     * Stored before projection so that each re-send projects it again and follows a moving
     * sub-level.
     */
    private static Vec3 trackedLocalPosition;
    private static BlockPos trackedLocalBlock;
    private static int trackedTicks;

    private SoundWheelClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        // The while loop drains every click queued since the last tick, handling each one in turn.
        while (SoundWheelKeyMappings.MARK_POSITION.consumeClick()) {
            if (minecraft.screen == null && FpvClient.isActive()) {
                // Setting trackedTicks to zero stops re-sends of the current marker while FPV is
                // active.
                trackedTicks = 0;
                FpvClient.requestObservation();
                continue;
            }
            if (minecraft.screen != null || !ArtilleryExpertGogglesItem.isWornBy(minecraft.player)) {
                continue;
            }
            if (minecraft.player.isShiftKeyDown()) {
                PacketDistributor.sendToServer(new SoundWheelNetworking.DeleteMarkerPayload());
                continue;
            }

            // The ray runs from the eyes along the view direction for markerRange blocks, stopping
            // at collision shapes and ignoring fluids.
            Vec3 eye = minecraft.player.getEyePosition(1.0F);
            double range = SoundWheelNetworking.markerRange(minecraft.player);
            Vec3 end = eye.add(minecraft.player.getViewVector(1.0F).scale(range));
            BlockHitResult hit = minecraft.level.clip(
                    new ClipContext(
                            eye,
                            end,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
                            minecraft.player));
            // A miss sends nothing and leaves any marker already being tracked unchanged.
            if (hit.getType() == HitResult.Type.BLOCK) {
                trackedLocalPosition = hit.getLocation();
                trackedLocalBlock = hit.getBlockPos().immutable();
                trackedTicks = MARKER_LIFETIME_TICKS;
                PacketDistributor.sendToServer(new SoundWheelNetworking.MarkPositionPayload(
                        SableClientCompat.projectToWorld(
                                minecraft.level, trackedLocalPosition),
                        trackedLocalBlock.asLong(), false));
            }
        }

        // The count is decremented before the check, so starting from 200 sends happen at 196, 192
        // and so on down to 0, which is 50 re-sends.
        if (trackedTicks > 0) {
            --trackedTicks;
            // Removing the goggles pauses the re-sends, but the countdown keeps running.
            if (ArtilleryExpertGogglesItem.isWornBy(minecraft.player)
                    && (trackedTicks & 3) == 0
                    && minecraft.level != null) {
                PacketDistributor.sendToServer(new SoundWheelNetworking.MarkPositionPayload(
                        SableClientCompat.projectToWorld(
                                minecraft.level, trackedLocalPosition),
                        trackedLocalBlock.asLong(), true));
            }
        }

        // The wheel stays closed while a usable cannon sight helmet is worn.
        boolean sightHelmetWorn = CannonSightClient.hasUsableSightHelmet(minecraft);
        // On close, the selection is played before the screen is cleared.
        if (minecraft.screen instanceof SoundWheelScreen wheel) {
            if (sightHelmetWorn || !SoundWheelKeyMappings.isWheelKeyHeld()) {
                wheel.playSelectionOnRelease();
                minecraft.setScreen(null);
            }
        } else if (minecraft.screen == null
                && !sightHelmetWorn
                && SoundWheelKeyMappings.isWheelKeyHeld()) {
            minecraft.setScreen(new SoundWheelScreen());
        }
    }
}
