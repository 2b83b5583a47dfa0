/*
 * Registers four menu types under "blankmod". IMenuTypeExtension.create takes a factory that also
 * receives a network buffer, so each client-side menu can be built from extra data the server
 * writes when it opens the menu.
 */
package com.example.blankmod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "blankmod");

    public static final DeferredHolder<MenuType<?>, MenuType<ArtilleryFrequencyMenu>> ARTILLERY_FREQUENCY =
        MENUS.register("artillery_frequency", () -> IMenuTypeExtension.create(ArtilleryFrequencyMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<FireControlMenu>> FIRE_CONTROL_COMPUTER =
        MENUS.register("fire_control_computer", () -> IMenuTypeExtension.create(FireControlMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<MapTableMenu>> MAP_TABLE =
        MENUS.register("map_table", () -> IMenuTypeExtension.create(MapTableMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ObservationCameraMenu>> OBSERVATION_CAMERA =
        MENUS.register("observation_camera", () -> IMenuTypeExtension.create(ObservationCameraMenu::new));

    private ModMenus() {
    }
}
