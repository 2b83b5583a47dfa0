/*
 * Wires the mod into the NeoForge loader. The constructor runs once with the mod event bus and
 * binds every deferred register and lifecycle listener before the registration events fire, then
 * registers the two config files. Screens, renderers, key mappings and particle providers are
 * attached only on a physical client. Network payloads, capabilities, the goggles predicate and
 * dispenser behaviour are set up on both sides.
 */
package com.example.blankmod;

import com.example.blankmod.client.AgentMandarinMistParticle;
import com.example.blankmod.client.ArtilleryFrequencyScreen;
import com.example.blankmod.client.CannonSightKeyMappings;
import com.example.blankmod.client.CourierItemHelp;
import com.example.blankmod.client.FireControlComputerRenderer;
import com.example.blankmod.client.FireControlScreen;
import com.example.blankmod.client.FpvDroneRenderer;
import com.example.blankmod.client.FpvKeyMappings;
import com.example.blankmod.client.LavaSprayFlameParticle;
import com.example.blankmod.client.MapTableRenderer;
import com.example.blankmod.client.MapTableScreen;
import com.example.blankmod.client.ObservationCameraRenderer;
import com.example.blankmod.client.ObservationCameraScreen;
import com.example.blankmod.client.SoundWheelKeyMappings;
import com.example.blankmod.client.StahlhelmDeviceKeyMappings;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(BlankMod.MOD_ID)
public final class BlankMod {
    /**
     * Also used as the modid of event subscribers such as BlastWaveManager, so their handlers are
     * tied to this mod.
     */
    public static final String MOD_ID = "blankmod";

    public BlankMod(IEventBus modEventBus, ModContainer modContainer) {
        // Each deferred register must be bound to the mod bus here, during construction, or its
        // entries are never added when the registry events fire.
        ModCriteriaTriggers.TRIGGERS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModFluids.FLUID_TYPES.register(modEventBus);
        ModFluids.FLUIDS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModCreativeModeTabs.TABS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        modEventBus.addListener(SprayerBlockEntity::registerCapabilities);
        // Extends Create's goggle check so that a player with the artillery expert goggles in the
        // head slot counts as wearing goggles. The item is fetched inside the lambda, so the
        // registry object is only resolved when the predicate runs, after registration has
        // finished.
        GogglesItem.addIsWearingPredicate(player -> player.getItemBySlot(EquipmentSlot.HEAD)
                .is(ModItems.ARTILLERY_EXPERT_GOGGLES.get()));
        // Checking the physical distribution means a dedicated server never attaches these
        // listeners, which refer to client-only classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(CourierItemHelp::setup);
            modEventBus.addListener(SoundWheelKeyMappings::register);
            modEventBus.addListener(CannonSightKeyMappings::register);
            modEventBus.addListener(FpvKeyMappings::register);
            modEventBus.addListener(StahlhelmDeviceKeyMappings::register);
            modEventBus.addListener(ArtilleryFrequencyScreen::register);
            modEventBus.addListener(FireControlScreen::register);
            modEventBus.addListener(MapTableScreen::register);
            modEventBus.addListener(MapTableRenderer::register);
            modEventBus.addListener(FireControlComputerRenderer::register);
            modEventBus.addListener(FpvDroneRenderer::register);
            modEventBus.addListener(ObservationCameraScreen::register);
            modEventBus.addListener(ObservationCameraRenderer::register);
            modEventBus.addListener(AgentMandarinMistParticle::register);
            modEventBus.addListener(LavaSprayFlameParticle::register);
        }
        // The client spec goes to a file per client install; NeoForge keeps the server spec's file
        // per world.
        modContainer.registerConfig(ModConfig.Type.CLIENT, SoundWheelConfig.SPEC, "blankmod-client.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, CourierServerConfig.SPEC, "blankmod-server.toml");
        // Attached on both sides because both ends must know the payload types to exchange them.
        modEventBus.addListener(SoundWheelNetworking::registerPayloads);
        modEventBus.addListener(BlankMod::commonSetup);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the registration to the main thread after the parallel common-setup
        // phase, since the dispenser behaviour table is shared game state.
        event.enqueueWork(FpvDispenserBehavior::register);
    }
}
