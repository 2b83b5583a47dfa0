/*
 * Mirrors observation-camera outputs into Create's redstone link network as transmit-only links.
 * publish creates, updates or removes one transmitter per level, source UUID and output, based on
 * the two frequency stacks, and clear drops every transmitter for a source. Each transmitter
 * builds its network key once from its frequency pair and exposes itself through a dynamic proxy
 * whose calls read its current location, power and liveness. Entries stay in a static map until
 * publish receives two empty stacks or a different pair, or clear is called.
 */
package com.example.blankmod;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/// Adapts the frequency pair supplied by an observation camera to Create's `IRedstoneLinkable` contract.
///
/// Each emitter is represented in Create's link network by a lightweight proxy, keyed by level, source
/// module UUID and output.
public final class CourierWirelessRedstoneNetwork {
    /**
     * This map is shared across all levels. Each value is registered in Create's network while it
     * sits here, and every removal path unregisters it as well.
     */
    private static final Map<Emitter, CreateTransmitter> TRANSMITTERS = new HashMap<>();

    private CourierWirelessRedstoneNetwork() {}

    public static void publish(
            Level level,
            UUID source,
            ObservationCameraBlockEntity.Output output,
            ItemStack first,
            ItemStack second,
            int power,
            BlockPos position
    ) {
        // Client levels and missing arguments change nothing, and that includes not removing an
        // existing transmitter.
        if (level == null || level.isClientSide || source == null
                || output == null || position == null) {
            return;
        }
        Emitter key = new Emitter(level, source, output);
        // Two empty frequency slots mean the output is off, so its transmitter is unregistered. A
        // single empty slot still forms a pair.
        if (first.isEmpty() && second.isEmpty()) {
            remove(key);
            return;
        }
        // Copying at count 1 makes a stack of 5 and a stack of 1 of the same item the same
        // frequency, and later changes to the caller's stacks can't reach the stored pair.
        ItemStack firstFrequency = one(first);
        ItemStack secondFrequency = one(second);
        CreateTransmitter existing = TRANSMITTERS.get(key);
        // With the same frequency pair, the registered link is kept and the network is told only
        // when location or power actually changed.
        if (existing != null && existing.matches(firstFrequency, secondFrequency)) {
            boolean changed = existing.update(position, power);
            if (changed) {
                Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, existing.link());
            }
            return;
        }
        // A new pair needs a new link, because the network key is fixed when the transmitter is
        // built, so the old link is unregistered first.
        remove(key);
        existing = new CreateTransmitter(level, source, position, firstFrequency, secondFrequency, power);
        TRANSMITTERS.put(key, existing);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, existing.link());
    }

    /**
     * A null level clears the source in every level; otherwise only entries holding that same
     * level instance are cleared.
     */
    public static void clear(Level level, UUID source) {
        if (source == null) {
            return;
        }
        Iterator<Map.Entry<Emitter, CreateTransmitter>> iterator
                = TRANSMITTERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Emitter, CreateTransmitter> entry = iterator.next();
            if (entry.getKey().source().equals(source)
                    && (level == null || entry.getKey().level() == level)) {
                CreateTransmitter transmitter = entry.getValue();
                // Deactivating first makes the old proxy report strength 0 and not alive to
                // anything still holding it.
                transmitter.deactivate();
                Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(
                        transmitter.level,
                        transmitter.link());
                iterator.remove();
            }
        }
    }

    private static void remove(Emitter key) {
        CreateTransmitter transmitter = TRANSMITTERS.remove(key);
        if (transmitter == null) {
            return;
        }
        transmitter.deactivate();
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(transmitter.level, transmitter.link());
    }

    private static ItemStack one(ItemStack stack) {
        return stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    private record Emitter(
            Level level,
            UUID source,
            ObservationCameraBlockEntity.Output output
    ) {}

    /**
     * Holds the backing state for one proxy link. Location and power change through update, while
     * the frequencies and network key are fixed for its lifetime.
     */
    private static final class CreateTransmitter {
        private final Level level;
        private final UUID source;
        private final ItemStack first;
        private final ItemStack second;
        private final Object networkKey;
        private final IRedstoneLinkable link;
        private BlockPos location;
        private int power;
        private boolean active = true;

        private CreateTransmitter(
                Level level,
                UUID source,
                BlockPos location,
                ItemStack first,
                ItemStack second,
                int power
        ) {
            this.level = level;
            this.source = source;
            this.location = location.immutable();
            this.first = first;
            this.second = second;
            // Redstone strength is kept in 0..15, so 20 becomes 15 and -3 becomes 0.
            this.power = Math.clamp(power, 0, 15);
            this.networkKey = createFrequencyPair(first, second);
            this.link = (IRedstoneLinkable) Proxy.newProxyInstance(
                    IRedstoneLinkable.class.getClassLoader(),
                    new Class<?>[] {IRedstoneLinkable.class},
                    this::invokeLinkMethod
            );
        }

        private boolean matches(ItemStack firstFrequency, ItemStack secondFrequency) {
            return ItemStack.isSameItemSameComponents(first, firstFrequency)
                    && ItemStack.isSameItemSameComponents(second, secondFrequency);
        }

        private boolean update(BlockPos nextLocation, int nextPower) {
            nextPower = Math.clamp(nextPower, 0, 15);
            // A change is reported only if the position or the clamped power differs; for example,
            // power 18 followed by 15 clamps to 15 both times, so no network update is sent.
            boolean changed = !location.equals(nextLocation) || power != nextPower;
            location = nextLocation.immutable();
            power = nextPower;
            return changed;
        }

        private void deactivate() {
            active = false;
            power = 0;
        }

        /**
         * The link counts as alive only while it is active, on a server level, and the block
         * entity at its current location is an observation camera whose module id equals this
         * source.
         */
        private boolean isAlive() {
            return active && !level.isClientSide
                    && level.getBlockEntity(location) instanceof ObservationCameraBlockEntity camera
                    && camera.moduleId().equals(source);
        }

        private IRedstoneLinkable link() {
            return link;
        }

        private Object invokeLinkMethod(Object proxy, Method method, Object[] arguments) {
            // Dispatch goes by method name alone, and any interface method not listed here throws.
            return switch (method.getName()) {
                case "getNetworkKey" -> networkKey;
                case "getLocation" -> location;
                case "getTransmittedStrength" -> power;
                // Received strength is ignored and isListening answers false, so the link only
                // transmits.
                case "setReceivedStrength" -> null;
                case "isListening" -> false;
                case "isAlive" -> isAlive();
                // Identity-based hashCode and equals keep each proxy distinct, so two transmitters
                // on the same frequency do not merge in hash-based collections.
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == (arguments == null ? null : arguments[0]);
                case "toString" -> "CourierObservationCameraLink[" + source + "]";
                default -> throw new UnsupportedOperationException(method.toString());
            };
        }

        // The pair type is looked up reflectively and created via its static create(Object, Object).
        private static Object createFrequencyPair(ItemStack first, ItemStack second) {
            try {
                Class<?> coupleType = Class.forName("net.createmod.catnip.data.Couple");
                Method create = coupleType.getMethod("create", Object.class, Object.class);
                // create is static, hence the null receiver; an empty stack is passed to
                // Frequency.of like any other stack.
                return create.invoke(
                        null,
                        RedstoneLinkNetworkHandler.Frequency.of(first),
                        RedstoneLinkNetworkHandler.Frequency.of(second)
                );
            } catch (ReflectiveOperationException exception) {
                // The exception escapes the constructor, so publish throws before the new
                // transmitter is stored or registered, after the previous transmitter for that key
                // has already been removed.
                throw new IllegalStateException("Create's frequency-pair type is unavailable", exception);
            }
        }
    }
}
