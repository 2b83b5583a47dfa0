// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond())); }
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T input) {
                DataResult<T> v = ops.get(input, name);
                return v.isSuccess() ? self.parse(ops, v.getOrThrow()).map(Optional::of) : DataResult.success(Optional.empty());
            }
            // Here a failure to encode the value throws from getOrThrow. The library's optional
            // field passes the error on inside the record's DataResult instead.
            public <T> T encode(Optional<A> value, DynamicOps<T> ops, T map) { return value.isPresent() ? ops.set(map, name, self.encodeStart(ops, value.get()).getOrThrow()) : map; }
        };
    }
}
