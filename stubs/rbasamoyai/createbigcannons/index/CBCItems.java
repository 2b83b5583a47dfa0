// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonCartridgeItem;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonRoundItem;
import rbasamoyai.createbigcannons.munitions.fuzes.ImpactFuzeItem;

/** CBC's items (plain instances, registered when first touched). */
public final class CBCItems {
    public static final BlockItem HE_SHELL = register("he_shell", new BlockItem(CBCBlocks.HE_SHELL, new Item.Properties()));
    public static final BlockItem POWDER_CHARGE = register("powder_charge", new BlockItem(CBCBlocks.POWDER_CHARGE, new Item.Properties()));
    public static final ImpactFuzeItem IMPACT_FUZE = register("impact_fuze", new ImpactFuzeItem(new Item.Properties()));
    public static final FlakAutocannonRoundItem FLAK_AUTOCANNON_ROUND = register("flak_autocannon_round", new FlakAutocannonRoundItem(new Item.Properties()));
    public static final AutocannonCartridgeItem AUTOCANNON_CARTRIDGE = register("autocannon_cartridge", new AutocannonCartridgeItem(new Item.Properties()));

    private CBCItems() {}

    public static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, CreateBigCannons.resource(name), item);
    }
}
