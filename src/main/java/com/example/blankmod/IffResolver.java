/*
 * Classifies a structure as FRIENDLY, HOSTILE or UNKNOWN by comparing an observer's frequency with
 * the IFF frequency configured on the structure's plot, which is looked up by UUID.
 * getIffStatusForStructure chains the lookup into classify. A missing plot or an unset frequency
 * yields UNKNOWN.
 */
package com.example.blankmod;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public final class IffResolver {
    public enum Status { FRIENDLY, HOSTILE, UNKNOWN }

    private IffResolver() {}

    public static Status classify(int observerFrequencyCentiHz, OptionalInt targetFrequency) {
        if (targetFrequency.isEmpty()) return Status.UNKNOWN;
        // The observer's centihertz value goes through clampFrequencyId first, so the target is
        // compared with that result, not with the raw argument.
        return ArtilleryExpertGogglesItem.clampFrequencyId(observerFrequencyCentiHz) == targetFrequency.getAsInt()
                ? Status.FRIENDLY
                : Status.HOSTILE;
    }

    public static OptionalInt getConfiguredIffFrequency(ServerLevel level, UUID plotUuid) {
        CannonProjectileVelocityCompat.SableSpace plot = CannonProjectileVelocityCompat.sableSpaceById(level, plotUuid);
        return plot == null ? OptionalInt.empty() : plot.configuredIffFrequency();
    }

    public static Status getIffStatusForStructure(ServerLevel level, UUID plotUuid, int observerFrequencyCentiHz) {
        return classify(observerFrequencyCentiHz, getConfiguredIffFrequency(level, plotUuid));
    }
}
