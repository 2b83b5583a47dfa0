// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

// Done when each inner list has at least one done criterion.
public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(Collection<String> criteria) { return new AdvancementRequirements(criteria.stream().map(List::of).toList()); }

    public boolean test(Predicate<String> done) { return requirements.stream().allMatch(any -> any.stream().anyMatch(done)); }
}
