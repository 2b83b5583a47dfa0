// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Integer> INT = Codec.<Number, Integer>primitive(false, Number::intValue, v -> v);
    Codec<Float> FLOAT = Codec.<Number, Float>primitive(false, Number::floatValue, v -> v);
    Codec<Double> DOUBLE = Codec.<Number, Double>primitive(false, Number::doubleValue, v -> v);
    Codec<Boolean> BOOL = Codec.<Number, Boolean>primitive(false, n -> n.intValue() != 0, v -> v ? (byte) 1 : (byte) 0);
    Codec<String> STRING = Codec.<String, String>primitive(true, s -> s, v -> v);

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
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { DataResult<T> v = ops.get(input, name); return v.isSuccess() ? self.parse(ops, v.getOrThrow()) : DataResult.error(() -> "No key " + name); }
            public <T> T encode(A value, DynamicOps<T> ops, T map) { return ops.set(map, name, self.encodeStart(ops, value).getOrThrow()); }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T input) {
                DataResult<T> v = ops.get(input, name);
                return v.isSuccess() ? self.parse(ops, v.getOrThrow()).map(Optional::of) : DataResult.success(Optional.empty());
            }
            public <T> T encode(Optional<A> value, DynamicOps<T> ops, T map) { return value.isPresent() ? ops.set(map, name, self.encodeStart(ops, value.get()).getOrThrow()) : map; }
        };
    }

    @SuppressWarnings("unchecked")
    private static <R, A> Codec<A> primitive(boolean string, Function<R, A> from, Function<A, Object> to) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<?> raw = string ? ops.getStringValue(input) : ops.getNumberValue(input);
                return raw.map(r -> Pair.of(from.apply((R) r), ops.empty()));
            }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Object raw = to.apply(input);
                return DataResult.success(string ? ops.createString((String) raw) : ops.createNumeric((Number) raw));
            }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }
}
