// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBarrelBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonTubeBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterial;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeBlock;

/** CBC's blocks (plain instances, registered when first touched). */
public final class CBCBlocks {
    public static final CannonMountBlock CANNON_MOUNT = register("cannon_mount", new CannonMountBlock(props()));
    public static final BigCannonTubeBlock CAST_IRON_CANNON_END = register("cast_iron_cannon_end", new BigCannonTubeBlock(props(), BigCannonMaterial.CAST_IRON));
    public static final BigCannonTubeBlock CAST_IRON_CANNON_CHAMBER = register("cast_iron_cannon_chamber", new BigCannonTubeBlock(props(), BigCannonMaterial.CAST_IRON));
    public static final BigCannonTubeBlock CAST_IRON_CANNON_BARREL = register("cast_iron_cannon_barrel", new BigCannonTubeBlock(props(), BigCannonMaterial.CAST_IRON));
    public static final AutocannonBreechBlock CAST_IRON_AUTOCANNON_BREECH = register("cast_iron_autocannon_breech", new AutocannonBreechBlock(props(), AutocannonMaterial.CAST_IRON));
    public static final AutocannonBarrelBlock CAST_IRON_AUTOCANNON_BARREL = register("cast_iron_autocannon_barrel", new AutocannonBarrelBlock(props(), AutocannonMaterial.CAST_IRON));
    public static final HEShellBlock HE_SHELL = register("he_shell", new HEShellBlock(props()));
    public static final PowderChargeBlock POWDER_CHARGE = register("powder_charge", new PowderChargeBlock(props()));

    private CBCBlocks() {}

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of().strength(5.0F);
    }

    /**
     * Registers each block into the vanilla registry as soon as this class is loaded, and every
     * block shares the same plain properties; CBC builds and registers its blocks through
     * Registrate during mod loading instead.
     */
    public static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, CreateBigCannons.resource(name), block);
    }
}
