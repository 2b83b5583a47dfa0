/*
 * Defines the Agent Mandarin fluid: a fluid type plus a source and a flowing variant. All three
 * share one BaseFlowingFluid.Properties, which also links the bucket item and the liquid block
 * from other registers. That properties object is built lazily on the first supplier call, because
 * it needs holders that are set only once this class's static fields are initialised. On the
 * client the fluid reuses the vanilla water textures, tinted by a constant colour.
 */
package com.example.blankmod;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModFluids {
    /**
     * Colour multiplier returned by getTintColor and applied over the water textures.
     */
    private static final int AGENT_MANDARIN_TINT = 0xFFFF7900;
    private static final ResourceLocation WATER_STILL = ResourceLocation.withDefaultNamespace("block/water_still");
    private static final ResourceLocation WATER_FLOW = ResourceLocation.withDefaultNamespace("block/water_flow");

    public static final DeferredRegister<FluidType> FLUID_TYPES =
        DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "blankmod");
    public static final DeferredRegister<Fluid> FLUIDS =
        DeferredRegister.create(Registries.FLUID, "blankmod");

    public static final DeferredHolder<FluidType, FluidType> AGENT_MANDARIN_TYPE = FLUID_TYPES.register("agent_mandarin",
        () -> new AgentMandarinFluidType(FluidType.Properties.create()
            .descriptionId("fluid_type.blankmod.agent_mandarin")
            .density(1000)
            .viscosity(1000)));

    public static final DeferredHolder<Fluid, FlowingFluid> AGENT_MANDARIN =
        FLUIDS.register("agent_mandarin", () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_AGENT_MANDARIN =
        FLUIDS.register("flowing_agent_mandarin", () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * Declared without an initializer, so static initialisation leaves it null instead of
     * resetting it after the holders above are created; properties() fills it on first use.
     */
    private static BaseFlowingFluid.Properties agentMandarinProperties;

    private ModFluids() {
    }

    private static BaseFlowingFluid.Properties properties() {
        // The first of the source and flowing suppliers to run creates the instance and the second
        // reuses it, so both fluids refer to the same linked set of type, fluids, bucket and
        // block.
        if (agentMandarinProperties == null) {
            // slopeFindDistance 4 limits how far flowing fluid searches for a downward slope.
            // levelDecreasePerBlock 1 lowers the fluid level by one for each block it spreads.
            agentMandarinProperties = new BaseFlowingFluid.Properties(
                AGENT_MANDARIN_TYPE,
                AGENT_MANDARIN,
                FLOWING_AGENT_MANDARIN
            ).bucket(ModItems.AGENT_MANDARIN_BUCKET)
                .block(ModBlocks.AGENT_MANDARIN)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1);
        }
        return agentMandarinProperties;
    }

    private static final class AgentMandarinFluidType extends FluidType {
        private AgentMandarinFluidType(FluidType.Properties properties) {
            super(properties);
        }

        @Override
        public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
            // Client-only rendering hooks: the still and flowing surfaces draw the water textures
            // with the tint applied.
            consumer.accept(new IClientFluidTypeExtensions() {
                @Override
                public ResourceLocation getStillTexture() {
                    return WATER_STILL;
                }

                @Override
                public ResourceLocation getFlowingTexture() {
                    return WATER_FLOW;
                }

                @Override
                public int getTintColor() {
                    return AGENT_MANDARIN_TINT;
                }
            });
        }
    }
}
