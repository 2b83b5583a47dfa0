// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluids;

public class Items {
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    /**
     * Only three items exist in this stub, while the game registers every vanilla item here.
     */
    public static final Item BUCKET = registerItem("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item SPYGLASS = registerItem("spyglass", new SpyglassItem(new Item.Properties().stacksTo(1)));

    public static Item registerItem(String key, Item item) { return Registry.register(BuiltInRegistries.ITEM, key, item); }
}
