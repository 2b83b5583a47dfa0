// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        // Criteria missing from the new requirements stay in the map here; Minecraft's update
        // drops them.
        requirements.requirements().forEach(any -> any.forEach(name -> criteria.computeIfAbsent(name, n -> new CriterionProgress())));
    }
    public boolean isDone() { return requirements.test(name -> { CriterionProgress p = criteria.get(name); return p != null && p.isDone(); }); }
    public boolean grantProgress(String name) {
        CriterionProgress p = criteria.get(name);
        if (p == null || p.isDone()) return false;
        p.grant();
        return true;
    }
    public boolean revokeProgress(String name) {
        CriterionProgress p = criteria.get(name);
        if (p == null || !p.isDone()) return false;
        p.revoke();
        return true;
    }
    public CriterionProgress getCriterion(String name) { return criteria.get(name); }
    @Override public String toString() { return "AdvancementProgress{criteria=" + criteria.keySet() + ", done=" + isDone() + "}"; }
}
