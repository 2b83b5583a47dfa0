// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();
    T emptyMap();
    T createString(String value);
    DataResult<String> getStringValue(T input);
    DataResult<T> get(T input, String key);
    T set(T map, String key, T value);
}
