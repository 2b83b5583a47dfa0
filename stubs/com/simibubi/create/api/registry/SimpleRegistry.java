// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.api.registry;

import java.util.IdentityHashMap;
import java.util.Map;

public final class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new IdentityHashMap<>();

    private SimpleRegistry() {}

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K object, V value) {
        entries.put(object, value);
    }

    public V get(K object) {
        return entries.get(object);
    }
}
