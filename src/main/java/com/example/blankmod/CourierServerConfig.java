/*
 * Declares the server config spec with two range-checked doubles, grouped under the blastWave and
 * fpvDrone sections.
 */
package com.example.blankmod;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CourierServerConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue BLAST_WAVE_RADIUS_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DRONE_PAYLOAD_IMPACT_THRESHOLD;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push and pop nest the keys defined between them, giving paths like
        // blastWave.radiusMultiplier.
        builder.push("blastWave");
        BLAST_WAVE_RADIUS_MULTIPLIER = builder
                .comment("Maximum Blast Wave radius per point of the HE projectile's original explosion radius.",
                        "Default: 6.5.")
                .defineInRange("radiusMultiplier", 6.5, 0.1, 100.0);
        builder.pop();

        builder.push("fpvDrone");
        DRONE_PAYLOAD_IMPACT_THRESHOLD = builder
                .comment("Game collision speed threshold (blocks/tick) for an impact-fuzed HE payload.",
                        "Block collisions use the stopped velocity component, not sideways sliding speed.")
                .defineInRange("payloadImpactThreshold", 0.30, 0.01, 10.0);
        builder.pop();
        // SPEC is built in the static initializer only after both values are defined, so both
        // value handles belong to it.
        SPEC = builder.build();
    }

    private CourierServerConfig() {}
}
