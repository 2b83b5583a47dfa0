/*
 * Registers the drone entity type in a deferred register for "blankmod".
 */
package com.example.blankmod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "blankmod");

    /**
     * The hitbox is 0.72 wide and 0.32 tall, with eyes 0.20 up. Clients track the drone within 20
     * chunks and get position updates every 2 ticks. build takes the full "blankmod:fpv_drone" id
     * as a string.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FpvDroneEntity>> FPV_DRONE =
        ENTITIES.register("fpv_drone", () -> EntityType.Builder.of(FpvDroneEntity::new, MobCategory.MISC)
            .sized(0.72F, 0.32F)
            .eyeHeight(0.20F)
            .clientTrackingRange(20)
            .updateInterval(2)
            .build(ResourceLocation.fromNamespaceAndPath("blankmod", "fpv_drone").toString()));

    private ModEntities() {
    }
}
