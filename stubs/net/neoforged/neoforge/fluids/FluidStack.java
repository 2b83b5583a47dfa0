// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

// A fluid and an amount in millibuckets (data components are not kept).
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public boolean isEmpty() { return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0; }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new UnsupportedOperationException("Cannot modify the EMPTY FluidStack");
        this.amount = amount;
    }

    public void grow(int amount) { setAmount(this.amount + amount); }

    public void shrink(int amount) { setAmount(this.amount - amount); }

    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }

    public FluidStack copyWithAmount(int amount) { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }

    public boolean is(TagKey<Fluid> tag) { return !isEmpty() && fluid.is(tag); }

    public static boolean isSameFluid(FluidStack first, FluidStack second) { return first.getFluid() == second.getFluid(); }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) { return isSameFluid(first, second); }

    /**
     * An empty stack whose fluid is not null is still written here with its amount; NeoForge
     * refuses to encode an empty stack and throws.
     */
    public Tag save(HolderLookup.Provider lookupProvider) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        return tag;
    }

    public static FluidStack parseOptional(HolderLookup.Provider lookupProvider, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        Fluid fluid = BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("id")));
        return new FluidStack(fluid, tag.getInt("amount")).copy();
    }

    @Override
    public String toString() { return getAmount() + " " + getFluid(); }
}
