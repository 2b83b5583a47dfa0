// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /**
     * The game writes the count, the item id and the component patch as separate network fields,
     * but this stub sends the whole stack as one NBT tag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
        (buf, stack) -> buf.writeNbt(stack.saveOptional(buf.registryAccess())),
        buf -> parseOptional(buf.registryAccess(), buf.readNbt()));
    private int count;
    private final Item item;
    // Changes against the item's default components; an empty Optional removes a default
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) { this.item = item; this.count = count; this.patch = patch; }
    private ItemStack(Void unused) { this.item = null; this.patch = new LinkedHashMap<>(); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int increment) { setCount(getCount() + increment); }
    public void shrink(int decrement) { grow(-decrement); }
    public void consume(int amount, LivingEntity entity) { if (entity == null || !entity.hasInfiniteMaterials()) shrink(amount); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch)); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }
    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public boolean is(Item item) { return getItem() == item; }

    /**
     * This reads only the item's default, whereas the game reads the stack's own maximum stack
     * size component, so a value set on one stack is ignored here.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    /**
     * The game also reports a damaged, damageable stack as not stackable, and this stub skips that
     * check.
     */
    public boolean isStackable() { return getMaxStackSize() > 1; }

    // data components
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> component) {
        Optional<?> changed = patch.get(component);
        if (changed != null) return (T) changed.orElse(null);
        return isEmpty() ? null : (T) item.components().get(component);
    }
    public <T> T getOrDefault(DataComponentType<? extends T> component, T defaultValue) {
        T value = get(component);
        return value != null ? value : defaultValue;
    }

    public <T> T set(DataComponentType<? super T> component, T value) {
        T old = cast(get(component));
        if (value == null) removeRaw(component); else patch.put(component, Optional.of(value));
        return old;
    }
    public <T> T remove(DataComponentType<? extends T> component) {
        T old = get(component);
        removeRaw(component);
        return old;
    }
    private void removeRaw(DataComponentType<?> component) {
        if (!isEmpty() && item.components().containsKey(component)) patch.put(component, Optional.empty());
        else patch.remove(component);
    }
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) { return (T) value; }

    // names and tooltips
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }
    /**
     * The game adds many more lines, such as enchantments, attribute modifiers and advanced-mode
     * details, but this stub gives only the name, the item's own text and what the event adds.
     */
    public List<Component> getTooltipLines(Item.TooltipContext tooltipContext, Player player, TooltipFlag tooltipFlag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, tooltipContext, lines, tooltipFlag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, tooltipFlag, tooltipContext));
        return lines;
    }

    // use
    public InteractionResult useOn(UseOnContext context) {
        // The game also checks adventure-mode placement rules and awards a use statistic, but this
        // stub only hands the call to the item.
        if (isEmpty()) return InteractionResult.PASS;
        return getItem().useOn(context);
    }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) { return getItem().use(level, player, usedHand); }
    public ItemStack finishUsingItem(Level level, LivingEntity livingEntity) { return getItem().finishUsingItem(this, level, livingEntity); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public void inventoryTick(Level level, Entity entity, int inventorySlot, boolean isCurrentItem) { getItem().inventoryTick(this, level, entity, inventorySlot, isCurrentItem); }

    // comparison
    public static boolean matches(ItemStack stack, ItemStack other) {
        if (stack == other) return true;
        return stack.getCount() == other.getCount() && isSameItemSameComponents(stack, other);
    }
    public static boolean isSameItem(ItemStack stack, ItemStack other) { return stack.is(other.getItem()); }
    public static boolean isSameItemSameComponents(ItemStack stack, ItemStack other) {
        if (!stack.is(other.getItem())) return false;
        return stack.isEmpty() && other.isEmpty() || Objects.equals(stack.patch, other.patch);
    }

    // saving
    public Tag save(HolderLookup.Provider levelRegistryAccess, Tag outputTag) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = (CompoundTag) outputTag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        patch.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (value.isEmpty()) components.put("!" + id, new CompoundTag());
            else if (!type.isTransient()) components.put(id.toString(), encode(type, value.get()));
        });
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }
    public Tag save(HolderLookup.Provider levelRegistryAccess) { return save(levelRegistryAccess, new CompoundTag()); }
    public Tag saveOptional(HolderLookup.Provider levelRegistryAccess) { return isEmpty() ? new CompoundTag() : save(levelRegistryAccess, new CompoundTag()); }

    public static Optional<ItemStack> parse(HolderLookup.Provider lookupProvider, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id", Tag.TAG_STRING)) return Optional.empty();
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(compound.getString("id")));
        if (item.isEmpty() || item.get() == Items.AIR) return Optional.empty();
        // Any count is accepted and unknown component ids are skipped, whereas the game's codec
        // rejects counts outside 1 to 99 and fails the parse on unknown components.
        ItemStack stack = new ItemStack(item.get(), compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag components = compound.getCompound("components");
        for (String key : components.getAllKeys()) {
            boolean removal = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(removal ? key.substring(1) : key));
            if (type == null) continue;
            if (removal) stack.patch.put(type, Optional.empty());
            else stack.patch.put(type, Optional.of(decode(type, components.get(key))));
        }
        return Optional.of(stack);
    }
    public static ItemStack parseOptional(HolderLookup.Provider lookupProvider, CompoundTag tag) {
        return tag == null || tag.isEmpty() ? EMPTY : parse(lookupProvider, tag).orElse(EMPTY);
    }

    private static <T> Tag encode(DataComponentType<T> type, Object value) {
        // This uses plain NbtOps and ignores the registries argument, where the game encodes with
        // registry-aware ops, so codecs that look up registry entries can fail here.
        return type.codecOrThrow().encodeStart(NbtOps.INSTANCE, cast(value)).getOrThrow();
    }
    private static <T> T decode(DataComponentType<T> type, Tag tag) {
        Codec<T> codec = type.codecOrThrow();
        return codec.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
