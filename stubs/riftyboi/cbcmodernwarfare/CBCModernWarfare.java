// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare;

import net.minecraft.resources.ResourceLocation;

public final class CBCModernWarfare {
    public static final String MOD_ID = "cbcmodernwarfare";

    private CBCModernWarfare() {}

    public static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
