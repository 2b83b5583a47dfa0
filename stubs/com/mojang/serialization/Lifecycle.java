// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization;

public class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    private Lifecycle() {}
    public static Lifecycle stable() { return STABLE; }
}
