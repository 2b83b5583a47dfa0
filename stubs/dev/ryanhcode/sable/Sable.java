// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

    private Sable() {}
}
