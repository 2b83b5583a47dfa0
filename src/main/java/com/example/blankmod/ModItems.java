/*
 * Registers the mod's items in a deferred register for "blankmod". Plain items use registerItem
 * with a constructor and a Properties. Block items use registerSimpleBlockItem against the
 * matching ModBlocks holder. The fire-control computer and the bucket use explicit suppliers,
 * because their constructors need a block or a fluid resolved at registration time.
 */
package com.example.blankmod;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("blankmod");

    /**
     * This overload passes the register's default Properties into the lambda, which caps the stack
     * at one.
     */
    public static final DeferredItem<ArtilleryExpertGogglesItem> ARTILLERY_EXPERT_GOGGLES = ITEMS.registerItem(
        "artillery_expert_goggles",
        properties -> new ArtilleryExpertGogglesItem(properties.stacksTo(1))
    );

    public static final DeferredItem<CannonSightModuleItem> CANNON_SIGHT_MODULE = ITEMS.registerItem(
        "cannon_sight_module",
        CannonSightModuleItem::new,
        new Item.Properties().stacksTo(1)
    );

    public static final DeferredItem<Item> FIRE_CONTROL_MODULE = ITEMS.registerItem(
        "fire_control_module",
        Item::new,
        new Item.Properties()
    );

    /**
     * Uses its own BlockItem subclass, so the block is fetched inside the supplier instead of
     * being passed as a holder.
     */
    public static final DeferredItem<FireControlComputerItem> FIRE_CONTROL_COMPUTER = ITEMS.register(
        "fire_control_computer",
        () -> new FireControlComputerItem(ModBlocks.FIRE_CONTROL_COMPUTER.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> MAP_TABLE = ITEMS.registerSimpleBlockItem(
        "map_table",
        ModBlocks.MAP_TABLE,
        new Item.Properties()
    );

    /**
     * Drones stack to 16, while the controller and the sight module stack to one.
     */
    public static final DeferredItem<FpvDroneItem> FPV_DRONE_ITEM = ITEMS.registerItem(
        "fpv_drone",
        FpvDroneItem::new,
        new Item.Properties().stacksTo(16)
    );

    public static final DeferredItem<FpvRemoteControllerItem> FPV_REMOTE_CONTROLLER = ITEMS.registerItem(
        "fpv_remote_controller",
        FpvRemoteControllerItem::new,
        new Item.Properties().stacksTo(1)
    );

    public static final DeferredItem<BlockItem> IFF_MODULE = ITEMS.registerSimpleBlockItem(
        "iff_module",
        ModBlocks.IFF_MODULE,
        new Item.Properties()
    );

    public static final DeferredItem<BlockItem> OBSERVATION_CAMERA_MODULE = ITEMS.registerSimpleBlockItem(
        "observation_camera_module",
        ModBlocks.OBSERVATION_CAMERA_MODULE,
        new Item.Properties()
    );

    public static final DeferredItem<BlockItem> SPRAYER = ITEMS.registerSimpleBlockItem(
        "sprayer",
        ModBlocks.SPRAYER,
        new Item.Properties()
    );

    /**
     * craftRemainder gives back an empty bucket when the filled one is used up in crafting. The
     * fluid is resolved from ModFluids when this supplier runs.
     */
    public static final DeferredItem<BucketItem> AGENT_MANDARIN_BUCKET = ITEMS.register(
        "agent_mandarin_bucket",
        () -> new BucketItem(ModFluids.AGENT_MANDARIN.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1))
    );

    private ModItems() {
    }
}
