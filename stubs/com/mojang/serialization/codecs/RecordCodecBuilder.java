// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

// A record codec: one field codec plus getter per component.
@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends Built<O>> builder) { return mapCodec(builder).codec(); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends Built<O>> builder) { return builder.apply(new Instance<>()).codec; }

    private static <O> Built<O> build(Function<Object[], O> factory, RecordCodecBuilder<O, ?>... fields) {
        return new Built<>(new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, T input) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    DataResult<?> r = fields[i].codec.decode(ops, input);
                    // Stops at the first failing field. The library keeps decoding the remaining
                    // fields and joins all their error messages.
                    if (r.isError()) return (DataResult<O>) r;
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(factory.apply(values));
            }
            public <T> T encode(O value, DynamicOps<T> ops, T map) {
                for (RecordCodecBuilder<O, ?> f : fields) map = encodeField(f, value, ops, map);
                return map;
            }
        });
    }
    private static <O, F, T> T encodeField(RecordCodecBuilder<O, F> f, O value, DynamicOps<T> ops, T map) { return f.codec.encode(f.getter.apply(value), ops, map); }

    public static final class Built<O> {
        final MapCodec<O> codec;
        private Built(MapCodec<O> codec) { this.codec = codec; }
    }

    public static final class Instance<O> {
        /**
         * Only one-field groups exist here; the library offers group overloads for up to sixteen
         * fields.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> b1) { return new P1<>(b1); }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> b1) {
        public Built<O> apply(Instance<O> instance, Function<T1, O> f) { return build(r -> f.apply((T1) r[0]), b1); }
    }
}
