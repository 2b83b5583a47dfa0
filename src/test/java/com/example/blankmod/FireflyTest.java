/*
 * Tests the firefly advancement, which is awarded when shells a dead player carried cook off. The
 * first test kills a player holding three HE shells and expects the award one tick later. It then
 * revokes the award and checks that the same death does not grant it again over 30 more ticks. The
 * second test records a scheduled cook-off and reports one explosion 20 blocks away and another
 * after 201 ticks, and neither grants the award.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;
import rbasamoyai.createbigcannons.index.CBCItems;

class FireflyTest {
    final Game g = new Game();
    /**
     * Looked up on the server by its blankmod:firefly id.
     */
    final AdvancementHolder firefly = g.host.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("blankmod", "firefly"));

    boolean earned() { return g.player.getAdvancements().getOrStartProgress(firefly).isDone(); }

    @Test
    void aPlayerWhoseShellsCookOffEarnsFireflyOnce() {
        g.player.getInventory().add(new ItemStack(CBCItems.HE_SHELL, 3));
        // Dying with the shells schedules the cook-off, so nothing is awarded until a tick has
        // run.
        g.player.kill();
        assertFalse(earned());
        g.tick(1);
        assertTrue(earned());
        g.player.getAdvancements().revoke(firefly, "firefly");
        g.tick(30);
        assertFalse(earned());
    }

    @Test
    void farAndExpiredCookOffsAwardNothing() {
        FireflyAdvancementTracker.recordScheduledBackpackCookOff(new LivingDeathEvent(g.player, g.player.damageSources().genericKill()));
        FireflyAdvancementTracker.onActualCookOffExplosion(g.level, g.player.position().add(20, 0, 0));
        assertFalse(earned());
        g.tick(201);
        FireflyAdvancementTracker.onActualCookOffExplosion(g.level, g.player.position());
        assertFalse(earned());
    }
}
