// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.redstone.link;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

/** Links of one frequency pair within range form a network; listeners receive the strongest transmitted strength. */
public class RedstoneLinkNetworkHandler {
    /**
     * A fixed range here; Create reads the link range from its server config, where it defaults to
     * 256.
     */
    public static final int LINK_RANGE = 256;
    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new WeakHashMap<>();

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        return connections.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        getNetworkOf(level, actor).add(actor);
        updateNetworkOf(level, actor);
    }

    public void removeFromNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(level, actor);
        network.remove(actor);
        if (network.isEmpty()) {
            connections.get(level).remove(actor.getNetworkKey());
            return;
        }
        updateNetworkOf(level, actor);
    }

    public void updateNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(level, actor);
        int power = 0;
        for (Iterator<IRedstoneLinkable> it = network.iterator(); it.hasNext(); ) {
            IRedstoneLinkable other = it.next();
            if (!other.isAlive()) {
                it.remove();
                continue;
            }
            if (!other.isListening() && withinRange(actor, other)) power = Math.max(power, other.getTransmittedStrength());
        }
        for (IRedstoneLinkable other : network)
            if (other != actor && other.isListening() && withinRange(actor, other)) other.setReceivedStrength(power);
    }

    public static boolean withinRange(IRedstoneLinkable from, IRedstoneLinkable to) {
        return from == to || from.getLocation().closerThan(to.getLocation(), LINK_RANGE);
    }

    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);
        private final ItemStack stack;
        private final Item item;

        private Frequency(ItemStack stack) {
            this.stack = stack;
            this.item = stack.getItem();
        }

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frequency f && (stack.isEmpty() ? f.stack.isEmpty() : ItemStack.isSameItemSameComponents(stack, f.stack));
        }

        @Override
        public int hashCode() { return item.hashCode(); }
    }
}
