// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

import net.minecraft.resources.ResourceLocation;
import rbasamoyai.createbigcannons.CreateBigCannons;

public record AutocannonMaterial(ResourceLocation name) {
    public static final AutocannonMaterial CAST_IRON = new AutocannonMaterial(CreateBigCannons.resource("cast_iron"));

    public AutocannonMaterialProperties properties() {
        return AutocannonMaterialPropertiesHandler.getMaterial(this);
    }
}
