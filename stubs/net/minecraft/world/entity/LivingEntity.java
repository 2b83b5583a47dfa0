// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    protected boolean dead;
    public int hurtTime, hurtDuration, deathTime;
    protected float lastHurt;
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
    public float yHeadRot, yBodyRot, yHeadRotO, yBodyRotO;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
        setHealth(getMaxHealth());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0F); }

    public abstract Iterable<ItemStack> getArmorSlots();
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public boolean hasInfiniteMaterials() { return false; }
    public final EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equipable equipable = Equipable.get(stack);
        return equipable != null ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    // health and death
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    /**
     * Fixed at 20 in this stub; the game reads the max-health attribute instead.
     */
    public float getMaxHealth() { return 20.0F; }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        boolean fullHit = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        lastDamageSource = source;
        if (fullHit) {
            markHurt();
            Vec3 from = source.getSourcePosition();
            if (from != null) knockback(0.4, from.x - getX(), from.z - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * No armor, effect or absorption reduction is applied here, unlike the game's version.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source) && amount > 0.0F) setHealth(getHealth() - amount);
    }

    /**
     * Only sets the dead flag after the event; the game's version also drops loot and credits the
     * killer.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
    }

    /**
     * The game also broadcasts a death event and spawns poof particles before removal; this stub
     * only counts the 20 ticks.
     */
    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * Knockback resistance and the knockback event are not applied here, unlike the game.
     */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0.0) return;
        hasImpulse = true;
        while (x * x + z * z < 1.0E-5) { x = (Math.random() - Math.random()) * 0.01; z = (Math.random() - Math.random()) * 0.01; }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    // effects
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * No canBeAffected check or effect-applicable event here, unlike the game.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance existing = activeEffects.get(effect.getEffect());
        if (existing == null) {
            activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
            return true;
        }
        return existing.update(effect);
    }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            // Expiring effects are dropped without the game's removal handling, so no attribute
            // modifiers are removed and no removal hooks run.
            if (!effect.tick(this, () -> { })) it.remove();
        }
    }

    // item use
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedItemHand = hand;
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }

    // ticking
    @Override
    public void tick() {
        super.tick();
        if (isUsingItem()) {
            if (!ItemStack.isSameItem(getItemInHand(usedItemHand), useItem)) stopUsingItem();
            else if (--useItemRemaining == 0 && !level().isClientSide) {
                ItemStack result = useItem.finishUsingItem(level(), this);
                if (result != useItem) setItemInHand(usedItemHand, result);
                stopUsingItem();
            }
        }
        aiStep();
    }

    @Override
    public void baseTick() {
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        if (!level().isClientSide) tickEffects();
    }

    public void aiStep() {
        if (isDeadOrDying()) return;
        travel(Vec3.ZERO);
    }

    /**
     * Uses the fixed friction of a plain block (0.6 × 0.91 = 0.546) and ignores the travel vector,
     * fluids and block slipperiness that the game accounts for.
     */
    public void travel(Vec3 travelVector) {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
    }

    @Override protected double getDefaultGravity() { return 0.08; }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("Health", getHealth());
        compound.putShort("HurtTime", (short) hurtTime);
        compound.putShort("DeathTime", (short) deathTime);
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance effect : activeEffects.values()) list.add(effect.save());
            compound.put("active_effects", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        if (compound.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(compound.getFloat("Health"));
        hurtTime = compound.getShort("HurtTime");
        deathTime = compound.getShort("DeathTime");
        activeEffects.clear();
        ListTag list = compound.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(list.getCompound(i));
            if (effect != null) activeEffects.put(effect.getEffect(), effect);
        }
    }
}
