// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

/** CBC's entity types (plain instances, registered when first touched). */
public final class CBCEntityTypes {
    public static final EntityType<PitchOrientedContraptionEntity> PITCH_ORIENTED_CONTRAPTION = register("pitch_contraption",
            EntityType.Builder.<PitchOrientedContraptionEntity>of(PitchOrientedContraptionEntity::new, MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<HEShellProjectile> SHELL = register("he_shell",
            EntityType.Builder.<HEShellProjectile>of(HEShellProjectile::new, MobCategory.MISC).sized(0.8F, 0.8F));
    public static final EntityType<FlakAutocannonProjectile> FLAK_AUTOCANNON = register("flak_autocannon",
            EntityType.Builder.<FlakAutocannonProjectile>of(FlakAutocannonProjectile::new, MobCategory.MISC).sized(0.2F, 0.2F));

    private CBCEntityTypes() {}

    public static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, CreateBigCannons.resource(name), builder.build(name));
    }
}
