package com.example.blankmod;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** Something a player can watch through: a camera module or an FPV drone. */
public interface ObservationCameraSource {
    Vec3 getCameraWorldPosition(float partialTick);

    Vec3 getCameraWorldDirection();

    UUID getSourceIdentity();

    int getBroadcastFrequencyCentiHz();

    UUID getControllingPlayer();
}
