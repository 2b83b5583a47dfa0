// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.effects.particles.explosions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import rbasamoyai.createbigcannons.index.CBCParticleTypes;

/** The expanding blast wave of a shell; its particle plays the blast sound as the wave passes the listener. */
public record ShellBlastWaveEffectParticleData(double blastRadius, float volume, float pitch, float power) implements ParticleOptions {
    public static final MapCodec<ShellBlastWaveEffectParticleData> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.fieldOf("blast_radius").forGetter(ShellBlastWaveEffectParticleData::blastRadius),
            Codec.FLOAT.fieldOf("volume").forGetter(ShellBlastWaveEffectParticleData::volume),
            Codec.FLOAT.fieldOf("pitch").forGetter(ShellBlastWaveEffectParticleData::pitch),
            Codec.FLOAT.fieldOf("power").forGetter(ShellBlastWaveEffectParticleData::power)).apply(i, ShellBlastWaveEffectParticleData::new));
    public static final StreamCodec<ByteBuf, ShellBlastWaveEffectParticleData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ShellBlastWaveEffectParticleData::blastRadius, ByteBufCodecs.FLOAT, ShellBlastWaveEffectParticleData::volume,
            ByteBufCodecs.FLOAT, ShellBlastWaveEffectParticleData::pitch, ByteBufCodecs.FLOAT, ShellBlastWaveEffectParticleData::power,
            ShellBlastWaveEffectParticleData::new);

    @Override
    public ParticleType<?> getType() {
        return CBCParticleTypes.SHELL_BLAST_WAVE_EFFECT;
    }

    public static class Type extends ParticleType<ShellBlastWaveEffectParticleData> {
        public Type() {
            super(true);
        }

        @Override
        public MapCodec<ShellBlastWaveEffectParticleData> codec() { return CODEC; }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, ShellBlastWaveEffectParticleData> streamCodec() { return STREAM_CODEC; }
    }
}
