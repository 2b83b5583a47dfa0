// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Only MISC here; the game's enum has more.
     */
    MISC("misc", -1, true, true);

    private final String name;
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;

    MobCategory(String name, int max, boolean isFriendly, boolean isPersistent) {
        this.name = name; this.max = max; this.isFriendly = isFriendly; this.isPersistent = isPersistent;
    }
}
