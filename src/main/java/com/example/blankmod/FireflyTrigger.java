/*
 * Advancement criterion trigger whose only condition is an optional player predicate, read from a
 * "player" field. trigger(player) uses a test that always passes. Any advancement using this
 * trigger is therefore granted as soon as it fires for a player who satisfies the player
 * predicate, or for any player when no predicate is given.
 */
package com.example.blankmod;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public final class FireflyTrigger extends SimpleCriterionTrigger<FireflyTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player) {
        // The per-instance test always passes; SimpleCriterionTrigger still checks the player
        // predicate.
        trigger(player, instance -> true);
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player) implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * The "player" field is optional, so criteria without it decode to an empty Optional.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player))
                .apply(instance, TriggerInstance::new));
    }
}
