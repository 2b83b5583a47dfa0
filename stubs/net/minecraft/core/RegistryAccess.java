// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);
    Stream<RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return this.<T>registry(key).map(Registry::asLookup); }

    // Built-in registries from the registry of registries; any other key is a data-driven registry read from data/ on the classpath.
    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        // A null argument falls back to the built-in registry of registries, and unknown keys are
        // loaded from data; the game keeps the registry given and answers an unknown key with an
        // empty result.
        Registry<? extends Registry<?>> root = registries != null ? registries : net.minecraft.core.registries.BuiltInRegistries.REGISTRY;
        return new Frozen() {
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> builtIn = root.get(key.location());
                return builtIn != null ? Optional.of((Registry<E>) builtIn) : RegistryDataLoader.load((ResourceKey<? extends Registry<E>>) key);
            }
            public Stream<RegistryEntry<?>> registries() {
                return Stream.concat(root.stream(), RegistryDataLoader.loaded()).map(r -> new RegistryEntry<>((ResourceKey) r.key(), (Registry) r));
            }
        };
    }

    interface Frozen extends RegistryAccess {}

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {}
}
