/*
 * Registers one creative tab under "blankmod" that lists the mod's items. Both the icon and the
 * contents are suppliers, so the items are looked up only when the tab is built or shown, after
 * item registration.
 */
package com.example.blankmod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeModeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "blankmod");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> COURIER = TABS.register(
        "courier",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.blankmod.courier"))
            .icon(() -> ModItems.ARTILLERY_EXPERT_GOGGLES.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Entries appear in the order they are accepted. These eleven calls set the tab
                // layout, and an item left out here does not appear in this tab.
                output.accept(ModItems.ARTILLERY_EXPERT_GOGGLES);
                output.accept(ModItems.CANNON_SIGHT_MODULE);
                output.accept(ModItems.FIRE_CONTROL_MODULE);
                output.accept(ModItems.FIRE_CONTROL_COMPUTER);
                output.accept(ModItems.MAP_TABLE);
                output.accept(ModItems.FPV_DRONE_ITEM);
                output.accept(ModItems.FPV_REMOTE_CONTROLLER);
                output.accept(ModItems.IFF_MODULE);
                output.accept(ModItems.OBSERVATION_CAMERA_MODULE);
                output.accept(ModItems.SPRAYER);
                output.accept(ModItems.AGENT_MANDARIN_BUCKET);
            }).build()
    );

    private ModCreativeModeTabs() {
    }
}
