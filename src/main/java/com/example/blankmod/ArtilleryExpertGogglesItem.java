/*
 * Goggles item that keeps three things in the stack's custom data: a list of bound cannons, a
 * frequency id, and an optional cannon-sight module with its own cannon reference. Sneak-use opens
 * a frequency menu on the server. Plain use on a block looks for a mounted cannon there or in an
 * adjacent block, builds a CannonReference from its controller position, and toggles it in the
 * binding list. readBindings skips entries whose key is not a valid UUID, so the methods that call
 * it can parse keys without checking.
 */
package com.example.blankmod;

import com.example.blankmod.client.SableClientCompat;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public final class ArtilleryExpertGogglesItem extends GogglesItem {
    /**
     * Keys inside the stack's custom-data tag; each bound cannon is a compound holding KEY_TAG,
     * DIMENSION_TAG, POSITION_TAG and STRUCTURE_TAG.
     */
    private static final String BINDINGS_TAG = "BlankModCannonBindings";
    private static final String KEY_TAG = "Key";
    private static final String DIMENSION_TAG = "Dimension";
    private static final String POSITION_TAG = "Position";
    private static final String STRUCTURE_TAG = "SableStructure";
    private static final String FREQUENCY_TAG = "BlankModFrequencyId";
    private static final String CANNON_SIGHT_INSTALLED_TAG = "BlankModCannonSightInstalled";
    private static final String CANNON_SIGHT_REFERENCE_TAG = "BlankModCannonSightReference";
    /**
     * Frequencies are stored as hundredths, so this range covers 0.00 to 255.00 once formatted.
     */
    public static final int MIN_FREQUENCY_ID = 0;
    public static final int MAX_FREQUENCY_ID = 25500;

    public ArtilleryExpertGogglesItem(Properties properties) {
        super(properties);
    }

    /**
     * Sneaking takes priority over cannon lookup, so a sneaking player can never bind or unbind
     * here.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            openFrequencyMenu(context.getPlayer(), context.getHand());
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        // PASS when no cannon is found, so other handlers still get the click.
        CannonReference reference = cannonReference(context.getLevel(), context.getClickedPos());
        if (reference == null) return InteractionResult.PASS;
        // The binding is changed only on the server; the client returns the same sided result so
        // both sides agree without double-toggling.
        if (!context.getLevel().isClientSide) {
            boolean bound = toggleCannonBinding(context.getItemInHand(), reference);
            if (context.getPlayer() != null)
                context.getPlayer().displayClientMessage(Component.translatable(bound
                        ? "message.blankmod.goggles.bound"
                        : "message.blankmod.goggles.unbound"), true);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without sneaking, the parent goggles behaviour is kept.
        if (!player.isShiftKeyDown()) return super.use(level, player, hand);
        if (!level.isClientSide) openFrequencyMenu(player, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Tooltip shows the frequency, the sight state when the module is installed, and each bound
     * cannon's short dimension name and position.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.blankmod.goggles.frequency", formatFrequency(frequencyId(stack)))
                .withStyle(ChatFormatting.GOLD));
        if (hasCannonSightModule(stack)) {
            CannonReference sight = cannonSightReference(stack);
            tooltip.add(Component.translatable(sight == null ? "tooltip.blankmod.goggles.sight_unbound"
                            : "tooltip.blankmod.goggles.sight_bound")
                    .withStyle(sight == null ? ChatFormatting.GRAY : ChatFormatting.AQUA));
        }
        List<Binding> bindings = readBindings(stack);
        if (bindings.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.blankmod.goggles.no_cannon").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.blankmod.goggles.bound_count", bindings.size()).withStyle(ChatFormatting.AQUA));
        for (Binding binding : bindings) {
            String dimension = shortDimension(binding.dimension());
            // The key is already known to be a valid UUID because readBindings dropped the invalid
            // ones.
            CannonReference reference = new CannonReference(UUID.fromString(binding.key()), binding.dimension(), binding.position(), binding.structureId());
            tooltip.add(Component.translatable("tooltip.blankmod.goggles.bound_entry", dimension, formatTooltipPosition(context.level(), reference)).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Plain cannons print their packed position as block coordinates. Cannons on a structure have
     * their local block centre projected to world space and rounded. If the projection returns
     * null, a translated placeholder is shown.
     */
    public static String formatTooltipPosition(Level level, CannonReference reference) {
        BlockPos local = BlockPos.of(reference.position());
        if (reference.structureId().isEmpty()) return "[" + local.getX() + ", " + local.getY() + ", " + local.getZ() + "]";
        Vec3 world = SableClientCompat.projectBoundPosition(level, Vec3.atCenterOf(local));
        if (world == null) return Component.translatable("tooltip.blankmod.sable_structure").getString();
        return "[" + Math.round(world.x) + ", " + Math.round(world.y) + ", " + Math.round(world.z) + "]";
    }

    /**
     * Unmodifiable set, so duplicate keys collapse to one.
     */
    public static Set<UUID> bindingKeys(ItemStack stack) {
        return readBindings(stack).stream().map(binding -> UUID.fromString(binding.key())).collect(Collectors.toUnmodifiableSet());
    }

    public static List<CannonReference> cannonReferences(ItemStack stack) {
        return readBindings(stack).stream().map(binding -> new CannonReference(UUID.fromString(binding.key()), binding.dimension(), binding.position(), binding.structureId())).toList();
    }

    /**
     * Overwrites the whole binding list with the given references in order. An empty list leaves
     * an empty list tag rather than removing it.
     */
    public static void replaceCannonReferences(ItemStack stack, List<CannonReference> references) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag list = new ListTag();
            for (CannonReference reference : references) {
                CompoundTag cannon = new CompoundTag();
                cannon.putString(KEY_TAG, reference.key().toString());
                cannon.putString(DIMENSION_TAG, reference.dimension());
                cannon.putLong(POSITION_TAG, reference.position());
                cannon.putString(STRUCTURE_TAG, reference.structureId());
                list.add(cannon);
            }
            tag.put(BINDINGS_TAG, list);
        });
    }

    public static boolean isWornBy(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
    }

    /**
     * Any other item, or goggles with no stored frequency, report MIN_FREQUENCY_ID. A stored value
     * outside the range is clamped on read.
     */
    public static int frequencyId(ItemStack stack) {
        if (!stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) return MIN_FREQUENCY_ID;
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return clampFrequencyId(data.copyTag().getInt(FREQUENCY_TAG));
    }

    public static boolean hasCannonSightModule(ItemStack stack) {
        return stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())
                && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(CANNON_SIGHT_INSTALLED_TAG);
    }

    /**
     * Marks the module installed even when reference is null. A stored sight reference is replaced
     * only when one is given, and only then is the device manager told about it.
     */
    public static void installCannonSightModule(ItemStack helmet, CannonReference reference) {
        if (!helmet.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) return;
        CustomData.update(DataComponents.CUSTOM_DATA, helmet, tag -> {
            tag.putBoolean(CANNON_SIGHT_INSTALLED_TAG, true);
            if (reference == null) return;
            CompoundTag cannon = new CompoundTag();
            cannon.putString(KEY_TAG, reference.key().toString());
            cannon.putString(DIMENSION_TAG, reference.dimension());
            cannon.putLong(POSITION_TAG, reference.position());
            cannon.putString(STRUCTURE_TAG, reference.structureId());
            tag.put(CANNON_SIGHT_REFERENCE_TAG, cannon);
        });
        if (reference != null) StahlhelmDeviceManager.bindCannonSight(helmet, reference);
    }

    /**
     * Returns null if the module is absent, no reference compound is stored, or its key does not
     * parse as a UUID.
     */
    public static CannonReference cannonSightReference(ItemStack helmet) {
        if (!hasCannonSightModule(helmet)) return null;
        CompoundTag root = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!root.contains(CANNON_SIGHT_REFERENCE_TAG, Tag.TAG_COMPOUND)) return null;
        CompoundTag cannon = root.getCompound(CANNON_SIGHT_REFERENCE_TAG);
        try {
            return new CannonReference(UUID.fromString(cannon.getString(KEY_TAG)),
                    cannon.getString(DIMENSION_TAG), cannon.getLong(POSITION_TAG), cannon.getString(STRUCTURE_TAG));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Clears the sight reference only when it currently points at the given key, so a stale key
     * cannot remove a newer binding.
     */
    public static void removeCannonSightReference(ItemStack helmet, UUID key) {
        CannonReference current = cannonSightReference(helmet);
        if (current == null || !current.key().equals(key)) return;
        CustomData.update(DataComponents.CUSTOM_DATA, helmet, tag -> tag.remove(CANNON_SIGHT_REFERENCE_TAG));
    }

    /**
     * Non-goggle stacks are ignored; the value is clamped before storing, e.g. 30000 is stored as
     * 25500.
     */
    public static void setFrequencyId(ItemStack stack, int frequencyId) {
        if (!stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putInt(FREQUENCY_TAG, clampFrequencyId(frequencyId)));
    }

    public static int clampFrequencyId(int frequencyId) {
        return Math.clamp(frequencyId, MIN_FREQUENCY_ID, MAX_FREQUENCY_ID);
    }

    /**
     * Splits the clamped id into whole and hundredth parts, e.g. 12345 gives "123.45" and 5 gives
     * "0.05". Locale.ROOT keeps the digits independent of the player's locale.
     */
    public static String formatFrequency(int frequencyId) {
        int clamped = clampFrequencyId(frequencyId);
        return clamped / 100 + "." + String.format(Locale.ROOT, "%02d", clamped % 100);
    }

    /**
     * Returns early on the client and for non-goggle stacks. The hand and current frequency go
     * into the open data so the client menu can be built with matching values.
     */
    private static void openFrequencyMenu(Player player, InteractionHand hand) {
        if (player.level().isClientSide) return;
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) return;
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inventory, ignored) -> new ArtilleryFrequencyMenu(id, inventory, hand),
                Component.translatable("screen.blankmod.frequency.title")),
                buffer -> ArtilleryFrequencyMenu.writeOpenData(buffer, hand, frequencyId(stack)));
    }

    /**
     * Keys decide identity: an existing entry with the same key is removed even if its dimension
     * or position differ. A new key is appended at the end. Returns true when the cannon ends up
     * bound and false when it was unbound.
     */
    public static boolean toggleCannonBinding(ItemStack stack, CannonReference reference) {
        Binding target = new Binding(reference.key().toString(), reference.dimension(), reference.position(),
                reference.structureId());
        List<Binding> bindings = new ArrayList<>(readBindings(stack));
        boolean removed = bindings.removeIf(binding -> binding.key().equals(target.key()));
        if (!removed) bindings.add(target);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag list = new ListTag();
            for (Binding binding : bindings) {
                CompoundTag cannon = new CompoundTag();
                cannon.putString(KEY_TAG, binding.key());
                cannon.putString(DIMENSION_TAG, binding.dimension());
                cannon.putLong(POSITION_TAG, binding.position());
                cannon.putString(STRUCTURE_TAG, binding.structureId());
                list.add(cannon);
            }
            tag.put(BINDINGS_TAG, list);
        });
        return !removed;
    }

    /**
     * A missing tag yields an empty list. Non-compound entries and entries with unparsable keys
     * are skipped, and the result is an immutable copy.
     */
    private static List<Binding> readBindings(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        ListTag list = data.copyTag().getList(BINDINGS_TAG, Tag.TAG_COMPOUND);
        List<Binding> result = new ArrayList<>(list.size());
        for (Tag value : list) {
            if (!(value instanceof CompoundTag cannon)) continue;
            String key = cannon.getString(KEY_TAG);
            try {
                UUID.fromString(key);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            result.add(new Binding(key, cannon.getString(DIMENSION_TAG), cannon.getLong(POSITION_TAG), cannon.getString(STRUCTURE_TAG)));
        }
        return List.copyOf(result);
    }

    public static UUID identifyCannonBase(Level level, BlockPos clickedPos) {
        CannonReference reference = cannonReference(level, clickedPos);
        return reference == null ? null : reference.key();
    }

    /**
     * Checks the clicked block first, then each of the six neighbours in Direction order, stopping
     * at the first mounted cannon found.
     */
    public static CannonReference cannonReference(Level level, BlockPos clickedPos) {
        PitchOrientedContraptionEntity cannonEntity = mountedCannonAt(level, clickedPos);
        if (cannonEntity == null) {
            for (Direction direction : Direction.values()) {
                cannonEntity = mountedCannonAt(level, clickedPos.relative(direction));
                if (cannonEntity != null) break;
            }
        }
        if (cannonEntity == null) return null;
        // If the controller is not a block entity, the clicked position stands in for the
        // controller position.
        BlockPos controllerPos = clickedPos;
        Object controller = cannonEntity.getController();
        if (controller instanceof BlockEntity controllerEntity) controllerPos = controllerEntity.getBlockPos();
        String dimension = level.dimension().location().toString();
        // The key is a name-based UUID of "dimension:packedPos", so the same controller in the
        // same dimension always yields the same key across sessions, and identical positions in
        // different dimensions yield different keys.
        String stableLocation = dimension + ":" + controllerPos.asLong();
        return new CannonReference(UUID.nameUUIDFromBytes(stableLocation.getBytes(StandardCharsets.UTF_8)),
                dimension, controllerPos.asLong(), CannonProjectileVelocityCompat.sableStructureId(level,
                new Vec3(controllerPos.getX(), controllerPos.getY(), controllerPos.getZ())));
    }

    /**
     * getContraption is looked up by reflection so any block entity exposing it can be probed. The
     * result counts only if it is a pitch-oriented entity whose contraption is a mounted cannon.
     * Any reflective or linkage failure means "no cannon".
     */
    private static PitchOrientedContraptionEntity mountedCannonAt(Level level, BlockPos position) {
        BlockEntity blockEntity = level.getBlockEntity(position);
        if (blockEntity == null) return null;
        try {
            Method method = blockEntity.getClass().getMethod("getContraption");
            Object contraption = method.invoke(blockEntity);
            if (!(contraption instanceof PitchOrientedContraptionEntity cannonEntity)
                    || !(cannonEntity.getContraption() instanceof AbstractMountedCannonContraption)) return null;
            return cannonEntity;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    public static boolean isBindingAvailable(Level level, CannonReference reference) {
        // References from another dimension, or with no structure id, are treated as available
        // without further checks.
        if (!level.dimension().location().toString().equals(reference.dimension()) || reference.structureId().isEmpty()) return true;
        try {
            Class<?> containerClass = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            Object container = containerClass.getMethod("getContainer", Level.class).invoke(null, level);
            // The structure id must parse as a UUID; if it does not, the IllegalArgumentException
            // falls into the catch and the binding is reported unavailable.
            Object subLevel = containerClass.getMethod("getSubLevel", UUID.class).invoke(container, UUID.fromString(reference.structureId()));
            return subLevel != null && !Boolean.TRUE.equals(subLevel.getClass().getMethod("isRemoved").invoke(subLevel));
        } catch (ReflectiveOperationException | IllegalArgumentException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Drops the namespace before the first colon, e.g. "ns:path" becomes "path". Strings without a
     * colon are returned unchanged.
     */
    private static String shortDimension(String dimension) {
        int separator = dimension.indexOf(':');
        return separator >= 0 ? dimension.substring(separator + 1) : dimension;
    }

    /**
     * Stored form with the key kept as a string; it is converted to CannonReference only after
     * readBindings has validated it.
     */
    private record Binding(String key, String dimension, long position, String structureId) {}

    /**
     * Public form with a parsed UUID key. The three-argument constructor uses an empty structure
     * id, which the methods here treat as "not on a structure".
     */
    public record CannonReference(UUID key, String dimension, long position, String structureId) {
        public CannonReference(UUID key, String dimension, long position) {
            this(key, dimension, position, "");
        }
    }

}
