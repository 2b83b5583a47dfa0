// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * Only parent, criteria and requirements here; Minecraft's record also has display, rewards,
 * telemetry flag and name.
 */
public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
}
