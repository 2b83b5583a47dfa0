// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;

public final class CBCBlockEntities {
    public static final BlockEntityType<CannonMountBlockEntity> CANNON_MOUNT = register("cannon_mount",
            BlockEntityType.Builder.of(CannonMountBlockEntity::new, CBCBlocks.CANNON_MOUNT));
    public static final BlockEntityType<BigCannonBlockEntity> CANNON = register("cannon", BlockEntityType.Builder.of(BigCannonBlockEntity::new,
            CBCBlocks.CAST_IRON_CANNON_END, CBCBlocks.CAST_IRON_CANNON_CHAMBER, CBCBlocks.CAST_IRON_CANNON_BARREL));
    public static final BlockEntityType<AutocannonBlockEntity> AUTOCANNON = register("autocannon",
            BlockEntityType.Builder.of(AutocannonBlockEntity::new, CBCBlocks.CAST_IRON_AUTOCANNON_BARREL));
    public static final BlockEntityType<AutocannonBreechBlockEntity> AUTOCANNON_BREECH = register("autocannon_breech",
            BlockEntityType.Builder.of(AutocannonBreechBlockEntity::new, CBCBlocks.CAST_IRON_AUTOCANNON_BREECH));

    private CBCBlockEntities() {}

    /**
     * Registers directly into the vanilla registry the first time this class is loaded; CBC
     * registers its block entity types through Registrate during mod loading instead.
     */
    public static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, CreateBigCannons.resource(name), builder.build(null));
    }
}
