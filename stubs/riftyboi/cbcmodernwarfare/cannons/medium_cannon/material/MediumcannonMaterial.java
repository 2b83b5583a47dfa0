// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannons.medium_cannon.material;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import riftyboi.cbcmodernwarfare.CBCModernWarfare;

public record MediumcannonMaterial(ResourceLocation name) {
    public static final MediumcannonMaterial STEEL = new MediumcannonMaterial(CBCModernWarfare.resource("steel"));
    private static final Map<MediumcannonMaterial, MediumcannonMaterialProperties> PROPERTIES = new HashMap<>(Map.of(
            STEEL, new MediumcannonMaterialProperties(6, 3.0F, 0.75F, 3)));

    public MediumcannonMaterialProperties properties() {
        return PROPERTIES.get(this);
    }
}
