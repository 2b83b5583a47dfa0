// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.index;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import riftyboi.cbcmodernwarfare.CBCModernWarfare;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonCartridgeItem;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonRoundItem;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.he.HEMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.heap.HEAPMediumcannonProjectile;

public final class CBCMWItems {
    public static final MediumcannonRoundItem HE_MEDIUMCANNON_ROUND = register("he_mediumcannon_round", new MediumcannonRoundItem(new Item.Properties(),
            level -> new HEMediumcannonProjectile(CBCMWEntityTypes.HE_MEDIUMCANNON, level)));
    public static final MediumcannonRoundItem HEAP_MEDIUMCANNON_ROUND = register("heap_mediumcannon_round", new MediumcannonRoundItem(new Item.Properties(),
            level -> new HEAPMediumcannonProjectile(CBCMWEntityTypes.HEAP_MEDIUMCANNON, level)));
    public static final MediumcannonCartridgeItem MEDIUMCANNON_CARTRIDGE = register("mediumcannon_cartridge", new MediumcannonCartridgeItem(new Item.Properties()));

    private CBCMWItems() {}

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, CBCModernWarfare.resource(name), item);
    }
}
