// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.big_cannons.material;

import java.util.Map;

/** Properties of each material (CBC reads them from data; these are its cast iron defaults). */
public final class BigCannonMaterialPropertiesHandler {
    private static final Map<BigCannonMaterial, BigCannonMaterialProperties> PROPERTIES = Map.of(
            BigCannonMaterial.CAST_IRON, new BigCannonMaterialProperties(1.0D, 2.0F, 2));

    private BigCannonMaterialPropertiesHandler() {}

    public static BigCannonMaterialProperties getMaterial(BigCannonMaterial material) {
        return PROPERTIES.get(material);
    }

}
