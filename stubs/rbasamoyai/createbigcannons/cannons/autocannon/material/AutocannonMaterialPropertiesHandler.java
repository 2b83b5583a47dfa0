// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

import java.util.Map;

/** Properties of each material (CBC reads them from data; these are its cast iron defaults). */
public final class AutocannonMaterialPropertiesHandler {
    private static final Map<AutocannonMaterial, AutocannonMaterialProperties> PROPERTIES = Map.of(
            AutocannonMaterial.CAST_IRON, new AutocannonMaterialProperties(3, 2.0F, 1.8F, 0.5F, 2, 60));

    private AutocannonMaterialPropertiesHandler() {}

    public static AutocannonMaterialProperties getMaterial(AutocannonMaterial material) {
        return PROPERTIES.get(material);
    }

}
