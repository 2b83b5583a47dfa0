// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import riftyboi.cbcmodernwarfare.CBCModernWarfare;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBarrelBlock;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlock;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterial;

/** CBCMW's blocks and block entity types (plain instances, registered when first touched). */
public final class CBCMWBlocks {
    public static final MediumcannonBarrelBlock STEEL_MEDIUMCANNON_BARREL = Registry.register(BuiltInRegistries.BLOCK,
            CBCModernWarfare.resource("steel_mediumcannon_barrel"), new MediumcannonBarrelBlock(BlockBehaviour.Properties.of(), MediumcannonMaterial.STEEL));
    public static final MediumcannonBreechBlock STEEL_MEDIUMCANNON_BREECH = Registry.register(BuiltInRegistries.BLOCK,
            CBCModernWarfare.resource("steel_mediumcannon_breech"), new MediumcannonBreechBlock(BlockBehaviour.Properties.of(), MediumcannonMaterial.STEEL));
    public static final BlockEntityType<MediumcannonBlockEntity> MEDIUMCANNON_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            CBCModernWarfare.resource("mediumcannon"), BlockEntityType.Builder.of(MediumcannonBlockEntity::new, STEEL_MEDIUMCANNON_BARREL).build(null));
    public static final BlockEntityType<MediumcannonBreechBlockEntity> MEDIUMCANNON_BREECH_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            CBCModernWarfare.resource("mediumcannon_breech"), BlockEntityType.Builder.of(MediumcannonBreechBlockEntity::new, STEEL_MEDIUMCANNON_BREECH).build(null));

    private CBCMWBlocks() {}
}
