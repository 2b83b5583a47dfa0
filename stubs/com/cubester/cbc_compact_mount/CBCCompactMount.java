// Stand-in for CBC Compact Mount (com.cubester.cbc_compact_mount), written for blankmod.
package com.cubester.cbc_compact_mount;

import com.cubester.cbc_compact_mount.content.CompactCannonMountBlock;
import com.cubester.cbc_compact_mount.content.CompactCannonMountBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The add-on's block and block entity type (plain instances, registered when first touched). */
public final class CBCCompactMount {
    public static final String MOD_ID = "cbc_compact_mount";
    public static final CompactCannonMountBlock COMPACT_MOUNT = Registry.register(BuiltInRegistries.BLOCK,
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "compact_cannon_mount"), new CompactCannonMountBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<CompactCannonMountBlockEntity> COMPACT_MOUNT_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "compact_cannon_mount"),
            BlockEntityType.Builder.of(CompactCannonMountBlockEntity::new, COMPACT_MOUNT).build(null));

    private CBCCompactMount() {}
}
