// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import riftyboi.cbcmodernwarfare.CBCModernWarfare;
import riftyboi.cbcmodernwarfare.munitions.big_cannon.heap_shell.HEAPShellProjectile;

public final class CBCMWEntityTypes {
    public static final EntityType<HEAPShellProjectile> HEAP_SHELL = register("heap_shell", EntityType.Builder.of(HEAPShellProjectile::new, MobCategory.MISC), 0.8F);

    private CBCMWEntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder, float size) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, CBCModernWarfare.resource(name), builder.sized(size, size).build(name));
    }
}
