// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import riftyboi.cbcmodernwarfare.CBCModernWarfare;
import riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell.HEAPShellProjectile;
import riftyboi.cbcmodernwarfare.munitions.big_cannon.hefrag_shell.HEFShellProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.he.HEMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.heap.HEAPMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.hefrag.HEFMediumcannonProjectile;

public final class CBCMWEntityTypes {
    public static final EntityType<HEFShellProjectile> HEF_SHELL = register("hef_shell", EntityType.Builder.of(HEFShellProjectile::new, MobCategory.MISC), 0.8F);
    public static final EntityType<HEAPShellProjectile> HEAP_SHELL = register("heap_shell", EntityType.Builder.of(HEAPShellProjectile::new, MobCategory.MISC), 0.8F);
    public static final EntityType<HEMediumcannonProjectile> HE_MEDIUMCANNON = register("he_mediumcannon",
            EntityType.Builder.of(HEMediumcannonProjectile::new, MobCategory.MISC), 0.4F);
    public static final EntityType<HEFMediumcannonProjectile> HEF_MEDIUMCANNON = register("hef_mediumcannon",
            EntityType.Builder.of(HEFMediumcannonProjectile::new, MobCategory.MISC), 0.4F);
    public static final EntityType<HEAPMediumcannonProjectile> HEAP_MEDIUMCANNON = register("heap_mediumcannon",
            EntityType.Builder.of(HEAPMediumcannonProjectile::new, MobCategory.MISC), 0.4F);

    private CBCMWEntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder, float size) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, CBCModernWarfare.resource(name), builder.sized(size, size).build(name));
    }
}
