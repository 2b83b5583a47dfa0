/*
 * During shader registration on the mod bus, this loads three core shaders from the mod namespace,
 * each with its vertex format. The entity and block thermal mask shaders are stored in static
 * fields and read through package-level accessors. The blast wave refraction shader is handed to
 * HeExplosionClient.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class FpvThermalShaderRegistration {
    private static ShaderInstance entityMaskShader;
    private static ShaderInstance blockMaskShader;

    private FpvThermalShaderRegistration() {}

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("blankmod", "fpv_thermal_entity_mask"),
                DefaultVertexFormat.NEW_ENTITY), shader -> entityMaskShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("blankmod", "fpv_thermal_block_mask"),
                DefaultVertexFormat.BLOCK), shader -> blockMaskShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("blankmod", "he_blast_wave_refraction"),
                DefaultVertexFormat.POSITION_COLOR_NORMAL), HeExplosionClient::setRefractionShader);
    }

    /**
     * Both accessors return null until the registration callbacks have run.
     */
    static ShaderInstance entityMaskShader() { return entityMaskShader; }
    static ShaderInstance blockMaskShader() { return blockMaskShader; }
}
