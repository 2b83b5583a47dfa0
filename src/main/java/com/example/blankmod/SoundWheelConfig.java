/*
 * Client settings built into a single NeoForge config spec: sound-wheel volume, a blast-wave debug
 * view, cannon muzzle effects and their particle density, and the bracket colours for each
 * observation IFF status. Every value is defined on one builder in the static block, and SPEC is
 * built only after all of them are defined.
 */
package com.example.blankmod;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SoundWheelConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME;
    public static final ModConfigSpec.BooleanValue BLAST_WAVE_DEBUG;
    public static final ModConfigSpec.BooleanValue CANNON_MUZZLE_EFFECTS;
    public static final ModConfigSpec.EnumValue<MuzzleEffectQuality> MUZZLE_EFFECT_QUALITY;
    public static final ModConfigSpec.IntValue OBSERVATION_FRIENDLY_COLOR;
    public static final ModConfigSpec.IntValue OBSERVATION_HOSTILE_COLOR;
    public static final ModConfigSpec.IntValue OBSERVATION_UNKNOWN_COLOR;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The value is clamped to 0.0–2.0, so 1.5 plays at 150%.
        SOUND_VOLUME = builder.comment("Your sound-wheel volume. 1.0 = 100%, 2.0 = 200%.")
            .defineInRange("soundVolume", 1.0, 0.0, 2.0);
        BLAST_WAVE_DEBUG = builder.comment("Render real client Blast Wave instances as opaque red shells visible through walls.")
            .define("blastWaveDebug", false);
        CANNON_MUZZLE_EFFECTS = builder.comment("Render layered flash, hot gas and smoke when a cannon projectile is fired.")
            .define("cannonMuzzleEffects", true);
        MUZZLE_EFFECT_QUALITY = builder.comment("Particle density for cannon muzzle effects: LOW, MEDIUM or HIGH.")
            .defineEnum("muzzleEffectQuality", MuzzleEffectQuality.MEDIUM);
        // Colours are limited to 24-bit RGB, from 0x000000 to 0xFFFFFF. The defaults use the same
        // green for FRIENDLY and UNKNOWN, and white for HOSTILE.
        OBSERVATION_FRIENDLY_COLOR = builder.comment("Client-only RGB color for FRIENDLY observation brackets.")
            .defineInRange("observationFriendlyColor", 0x4CFF65, 0x000000, 0xFFFFFF);
        OBSERVATION_HOSTILE_COLOR = builder.comment("Client-only RGB color for HOSTILE observation brackets.")
            .defineInRange("observationHostileColor", 0xFFFFFF, 0x000000, 0xFFFFFF);
        OBSERVATION_UNKNOWN_COLOR = builder.comment("Client-only RGB color for UNKNOWN observation brackets.")
            .defineInRange("observationUnknownColor", 0x4CFF65, 0x000000, 0xFFFFFF);
        SPEC = builder.build();
    }

    /**
     * Stored by name in the config file; MEDIUM is the default.
     */
    public enum MuzzleEffectQuality {
        LOW,
        MEDIUM,
        HIGH
    }

    private SoundWheelConfig() {}
}
