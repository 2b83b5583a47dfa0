// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public void addSaveData(CompoundTag compound) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("invulnerable", invulnerable);
        tag.putBoolean("flying", flying);
        tag.putBoolean("mayfly", mayfly);
        tag.putBoolean("instabuild", instabuild);
        tag.putBoolean("mayBuild", mayBuild);
        tag.putFloat("flySpeed", flyingSpeed);
        tag.putFloat("walkSpeed", walkingSpeed);
        compound.put("abilities", tag);
    }

    public void loadSaveData(CompoundTag compound) {
        if (!compound.contains("abilities", 10)) return;
        CompoundTag tag = compound.getCompound("abilities");
        invulnerable = tag.getBoolean("invulnerable");
        flying = tag.getBoolean("flying");
        mayfly = tag.getBoolean("mayfly");
        instabuild = tag.getBoolean("instabuild");
        // A missing mayBuild key loads as false here, and missing speed keys load as zero; the
        // game keeps the current values when those keys are absent.
        mayBuild = tag.getBoolean("mayBuild");
        flyingSpeed = tag.getFloat("flySpeed");
        walkingSpeed = tag.getFloat("walkSpeed");
    }
}
