// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons;

import net.minecraft.resources.ResourceLocation;

public final class CreateBigCannons {
    public static final String MOD_ID = "createbigcannons";

    private CreateBigCannons() {}

    public static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
