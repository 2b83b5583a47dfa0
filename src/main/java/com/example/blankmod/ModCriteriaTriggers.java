/*
 * Registers the mod's single advancement trigger type, FireflyTrigger, under the id "firefly" in
 * the "blankmod" namespace. The constructor reference is the supplier, called when the registry
 * fires.
 */
package com.example.blankmod;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCriteriaTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
        DeferredRegister.create(Registries.TRIGGER_TYPE, "blankmod");

    public static final DeferredHolder<CriterionTrigger<?>, FireflyTrigger> FIREFLY =
        TRIGGERS.register("firefly", FireflyTrigger::new);

    private ModCriteriaTriggers() {
    }
}
