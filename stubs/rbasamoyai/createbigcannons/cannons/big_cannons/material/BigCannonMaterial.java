// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.big_cannons.material;

import net.minecraft.resources.ResourceLocation;
import rbasamoyai.createbigcannons.CreateBigCannons;

public record BigCannonMaterial(ResourceLocation name) {
    public static final BigCannonMaterial CAST_IRON = new BigCannonMaterial(CreateBigCannons.resource("cast_iron"));
}
