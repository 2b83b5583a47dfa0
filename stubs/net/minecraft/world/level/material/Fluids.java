// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level.material;

import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid LAVA = register("lava", new LavaFluid.Source());

    static {
        // Minecraft fills fluid tags from data packs; this stub binds only the water and lava tags
        // itself, at class load.
        Map<TagKey<Fluid>, List<Holder<Fluid>>> tags = Map.of(
                FluidTags.WATER, List.of(WATER.builtInRegistryHolder(), FLOWING_WATER.builtInRegistryHolder()),
                FluidTags.LAVA, List.of(LAVA.builtInRegistryHolder(), FLOWING_LAVA.builtInRegistryHolder()));
        ((MappedRegistry<Fluid>) BuiltInRegistries.FLUID).bindTags(tags);
    }

    private static <T extends Fluid> T register(String key, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(key), fluid);
    }
}
