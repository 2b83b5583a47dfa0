/*
 * Checks in one test that the goggles put a helmet texture on the rendered player, that the
 * sprayer tooltip shows its shift line, that the creative tab lists every mod item, and that the
 * mod's server and client config values read as expected. renderPlayer records the render types
 * one player render asks for. config flattens the mod's spec values into a single string that can
 * be compared.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class MiscJobsTest {
    /**
     * Renders the client player once through the entity dispatcher. The buffer source is wrapped
     * so each RenderType is recorded before its buffer is returned, which lets a test ask whether
     * a given texture was drawn. 0xF000F0 is the packed light passed to the render.
     */
    private static List<RenderType> renderPlayer(Game g) {
        List<RenderType> types = new ArrayList<>();
        MultiBufferSource.BufferSource sink = new MultiBufferSource.BufferSource();
        g.client.getEntityRenderDispatcher().render(g.client.player, 0, 0, 0, 0, 1, new PoseStack(), t -> { types.add(t); return sink.getBuffer(t); }, 0xF000F0);
        return types;
    }

    private static String config(ModConfig.Type type) {
        StringBuilder values = new StringBuilder();
        // Only configs with mod id "blankmod" are read. Each value becomes "dotted.path=value " in
        // getSpecValues order, and the trailing space is trimmed at the end, so the expected
        // strings below depend on that order.
        for (ModConfig c : ModConfigs.getConfigSet(type)) if (c.getModId().equals("blankmod"))
            for (ModConfigSpec.ConfigValue<?> v : ((ModConfigSpec) c.getSpec()).getSpecValues()) values.append(String.join(".", v.getPath())).append('=').append(v.get()).append(' ');
        return values.toString().trim();
    }

    @Test
    void theHelmetTooltipsCreativeTabAndConfigsAreInPlace() {
        Game g = new Game();
        RenderType helmet = RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("blankmod", "textures/item/courier_stahlhelm_mc_v2.png"));
        // Before the goggles are worn, the helmet texture must not be among the drawn types.
        assertFalse(renderPlayer(g).contains(helmet));
        g.client.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get()));
        assertTrue(renderPlayer(g).contains(helmet));

        g.client.keyboardHandler.keyPress(0, 340, 0, 1, 0); // shift held
        List<Component> lines = new ItemStack(ModItems.SPRAYER.get()).getTooltipLines(Item.TooltipContext.EMPTY, g.player, TooltipFlag.NORMAL);
        // Releases shift so the held state does not carry into the steps that follow.
        g.client.keyboardHandler.keyPress(0, 340, 0, 0, 0);
        assertEquals("Fed by a pipe, sprays Agent Mandarin or lava. Use a wrench to switch between jet and fan.", lines.getLast().getString());

        CreativeModeTab tab = ModCreativeModeTabs.COURIER.get();
        // Contents must be built before getDisplayItems is read. The loop then checks each
        // registered item and names a failing one by its id.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, g.level.registryAccess()));
        for (var item : ModItems.ITEMS.getEntries())
            assertTrue(tab.getDisplayItems().stream().anyMatch(s -> s.is(item.get())), item.getId().toString());

        assertEquals("blastWave.radiusMultiplier=6.5 fpvDrone.payloadImpactThreshold=0.3", config(ModConfig.Type.SERVER));
        assertEquals("soundVolume=1.0 blastWaveDebug=false cannonMuzzleEffects=true muzzleEffectQuality=MEDIUM observationFriendlyColor=5046117 observationHostileColor=16777215 observationUnknownColor=5046117", config(ModConfig.Type.CLIENT));
    }
}
