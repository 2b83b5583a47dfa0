/*
 * Loads the mod in the host and checks its wiring. Every public static DeferredHolder in the
 * registrar classes must resolve. Every payload type nested in the networking classes must be
 * registered. The checks also cover client mixins, a dispenser behaviour for the drone, the client
 * and server configs, the wheel key mapping in options, a screen for the map table menu, and an
 * exact count of 21 mod event subscriber classes.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import com.example.blankmod.client.SoundWheelKeyMappings;
import com.example.blankmod.mixin.CameraAccessor;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theHostLoadsTheModWithEverythingInPlace() throws Exception {
        StandInHost host = StandInHost.load();
        for (Class<?> registrar : List.of(ModItems.class, ModBlocks.class, ModBlockEntities.class, ModEntities.class,
                ModSounds.class, ModParticles.class, ModFluids.class, ModMenus.class, ModRecipes.class,
                ModCreativeModeTabs.class, ModCriteriaTriggers.class)) {
            for (Field field : registrar.getFields()) {
                // getFields returns public fields only; each static one holding a DeferredHolder
                // must resolve, and a failure names the field.
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof DeferredHolder<?, ?> holder) {
                    assertNotNull(holder.get(), field.getName());
                }
            }
        }
        for (Class<?> networking : List.of(SoundWheelNetworking.class, FpvNetworking.class, StahlhelmDeviceNetworking.class,
                MapTableNetworking.class, ObservationCameraNetworking.class)) {
            for (Class<?> payload : networking.getDeclaredClasses()) {
                // Nested classes that are not payloads are skipped.
                if (!CustomPacketPayload.class.isAssignableFrom(payload)) continue;
                // The first declared static field of type CustomPacketPayload.Type is read, and
                // its id must be a registered key. orElseThrow fails the test if a payload has no
                // such field.
                Field type = Arrays.stream(payload.getDeclaredFields()).filter(f -> f.getType() == CustomPacketPayload.Type.class).findFirst().orElseThrow();
                type.setAccessible(true);
                assertTrue(NetworkRegistry.payloads().containsKey(((CustomPacketPayload.Type<?>) type.get(null)).id()), payload.getName());
            }
        }
        // The cast to Object keeps the compiler from rejecting the check; it holds only once the
        // mixin has added CameraAccessor to Camera.
        assertTrue((Object) new Camera() instanceof CameraAccessor, "client mixins applied");
        assertNotNull(DispenserBlock.DISPENSER_REGISTRY.get(ModItems.FPV_DRONE_ITEM.get()));
        assertTrue(ModConfigs.getConfigSet(ModConfig.Type.CLIENT).stream().anyMatch(c -> c.getSpec() == SoundWheelConfig.SPEC));
        assertTrue(ModConfigs.getConfigSet(ModConfig.Type.SERVER).stream().anyMatch(c -> c.getSpec() == CourierServerConfig.SPEC));
        assertTrue(Arrays.asList(host.client.options.keyMappings).contains(SoundWheelKeyMappings.OPEN_WHEEL));
        assertTrue(MenuScreens.getScreenFactory(ModMenus.MAP_TABLE.get()).isPresent());
        // Counts subscriber classes in the mod's package; the count must match exactly, so adding
        // or removing one changes this number.
        assertEquals(21, host.subscribers.stream().filter(c -> c.getName().startsWith("com.example.blankmod")).count());
    }
}
