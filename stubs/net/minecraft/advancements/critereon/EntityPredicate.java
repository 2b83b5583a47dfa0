// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public class EntityPredicate {
    @SuppressWarnings("unchecked")
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        public <T> DataResult<Pair<ContextAwarePredicate, T>> decode(DynamicOps<T> ops, T input) {
            // Never fails: it keeps the raw JSON (null for other formats) instead of parsing the
            // conditions as Minecraft does.
            return DataResult.success(Pair.of(new ContextAwarePredicate(input instanceof JsonElement j ? j : null), ops.empty()));
        }
        public <T> DataResult<T> encode(ContextAwarePredicate input, DynamicOps<T> ops, T prefix) {
            return ops instanceof JsonOps && input.conditions() != null ? DataResult.success((T) input.conditions()) : DataResult.success(ops.emptyMap());
        }
    };
}
