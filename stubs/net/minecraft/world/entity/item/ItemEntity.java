// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity implements TraceableEntity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private Entity cachedThrower;

    public ItemEntity(EntityType<? extends ItemEntity> entityType, Level level) { super(entityType, level); }

    public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack) {
        this(level, posX, posY, posZ, itemStack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack, double deltaX, double deltaY, double deltaZ) {
        this(EntityType.ITEM, level);
        setPos(posX, posY, posZ);
        setDeltaMovement(deltaX, deltaY, deltaZ);
        setItem(itemStack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); }
    @Override protected double getDefaultGravity() { return 0.04; }

    /**
     * No merging with nearby stacks, fluid buoyancy or player pickup here, and the 6000-tick
     * despawn skips NeoForge's item lifespan and expire event.
     */
    @Override
    public void tick() {
        if (getItem().isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        double friction = onGround() ? 0.98 * 0.6 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
        if (onGround() && getDeltaMovement().y < 0.0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        if (age != -32768) age++;
        if (!level().isClientSide && age >= 6000) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The game also refuses damage from sources the stack resists, such as fire for
        // fire-resistant items; this stub skips that check.
        if (isInvulnerableTo(source) || level().isClientSide) return false;
        markHurt();
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    /**
     * Always null in this stub, since cachedThrower is never assigned; the game resolves the
     * Thrower UUID to an entity.
     */
    @Override public Entity getOwner() { return cachedThrower; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int pickupDelay) { this.pickupDelay = pickupDelay; }
    @Override public boolean isAttackable() { return false; }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putShort("Health", (short) health);
        compound.putShort("Age", (short) age);
        compound.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) compound.putUUID("Thrower", thrower);
        if (!getItem().isEmpty()) compound.put("Item", getItem().save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        health = compound.getShort("Health");
        age = compound.getShort("Age");
        if (compound.contains("PickupDelay")) pickupDelay = compound.getShort("PickupDelay");
        if (compound.hasUUID("Thrower")) thrower = compound.getUUID("Thrower");
        if (compound.contains("Item", Tag.TAG_COMPOUND)) setItem(ItemStack.parse(registryAccess(), compound.getCompound("Item")).orElse(ItemStack.EMPTY));
        else setItem(ItemStack.EMPTY);
        if (getItem().isEmpty()) discard();
    }
}
