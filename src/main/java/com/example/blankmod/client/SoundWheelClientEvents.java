package com.example.blankmod.client;

import com.example.blankmod.SoundWheelNetworking;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class SoundWheelClientEvents {
    private static final int MARKER_LIFETIME_TICKS = 200;
    private static net.minecraft.world.phys.Vec3 trackedLocalPosition;
    private static net.minecraft.core.BlockPos trackedLocalBlock;
    private static int trackedTicks;

    private SoundWheelClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        while (SoundWheelKeyMappings.MARK_POSITION.consumeClick()) {
            if (minecraft.screen == null && FpvClient.isActive()) {
                trackedTicks = 0;
                FpvClient.requestObservation();
                continue;
            }
            if (minecraft.screen != null || !com.example.blankmod.ArtilleryExpertGogglesItem.isWornBy(minecraft.player)) {
                continue;
            }
            if (minecraft.player.isShiftKeyDown()) {
                PacketDistributor.sendToServer(new SoundWheelNetworking.DeleteMarkerPayload());
                continue;
            }

            net.minecraft.world.phys.Vec3 eye = minecraft.player.getEyePosition(1.0F);
            double range = SoundWheelNetworking.markerRange(minecraft.player);
            net.minecraft.world.phys.Vec3 end = eye.add(minecraft.player.getViewVector(1.0F).scale(range));
            net.minecraft.world.phys.BlockHitResult hit = minecraft.level.clip(
                    new net.minecraft.world.level.ClipContext(
                            eye,
                            end,
                            net.minecraft.world.level.ClipContext.Block.COLLIDER,
                            net.minecraft.world.level.ClipContext.Fluid.NONE,
                            minecraft.player));
            if (hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                trackedLocalPosition = hit.getLocation();
                trackedLocalBlock = hit.getBlockPos().immutable();
                trackedTicks = MARKER_LIFETIME_TICKS;
                PacketDistributor.sendToServer(new SoundWheelNetworking.MarkPositionPayload(
                        com.example.blankmod.client.SableClientCompat.projectToWorld(
                                minecraft.level, trackedLocalPosition),
                        trackedLocalBlock.asLong(), false));
            }
        }

        if (trackedTicks > 0) {
            --trackedTicks;
            if (com.example.blankmod.ArtilleryExpertGogglesItem.isWornBy(minecraft.player)
                    && (trackedTicks & 3) == 0
                    && minecraft.level != null) {
                PacketDistributor.sendToServer(new SoundWheelNetworking.MarkPositionPayload(
                        com.example.blankmod.client.SableClientCompat.projectToWorld(
                                minecraft.level, trackedLocalPosition),
                        trackedLocalBlock.asLong(), true));
            }
        }

        // The wheel stays closed while a usable cannon sight helmet is worn.
        boolean sightHelmetWorn = CannonSightClient.hasUsableSightHelmet(minecraft);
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
