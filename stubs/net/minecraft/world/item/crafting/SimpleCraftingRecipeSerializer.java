// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.codec = new MapCodec<>() {
            @Override public <O> DataResult<T> decode(DynamicOps<O> ops, O input) {
                CraftingBookCategory category = ops.get(input, "category").result()
                    .flatMap(value -> ops.getStringValue(value).result())
                    .map(name -> CraftingBookCategory.byName(name, CraftingBookCategory.MISC)).orElse(CraftingBookCategory.MISC);
                return DataResult.success(factory.create(category));
            }
            @Override public <O> O encode(T value, DynamicOps<O> ops, O map) {
                return ops.set(map, "category", ops.createString(value.category().getSerializedName()));
            }
        };
        this.streamCodec = StreamCodec.composite(CraftingBookCategory.STREAM_CODEC, CraftingRecipe::category, factory::create);
    }

    @Override public MapCodec<T> codec() { return codec; }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
