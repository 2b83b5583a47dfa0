// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A reduced entity: position, rotation, motion, block-only collision, fire, synced flags,
 * passengers and NBT; notes below mark where it does less than the game.
 */
public abstract class Entity implements SyncedDataHolder, Nameable {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    protected static final int FLAG_ONFIRE = 0, FLAG_SHIFT_KEY_DOWN = 1, FLAG_SPRINTING = 3, FLAG_INVISIBLE = 5, FLAG_GLOWING = 6;

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean onGround;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Component customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    public boolean horizontalCollision, verticalCollision, verticalCollisionBelow;
    public boolean hurtMarked, hasImpulse, noPhysics, noCulling;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    protected final RandomSource random = RandomSource.create();
    protected UUID uuid = UUID.randomUUID();
    protected String stringUUID = uuid.toString();
    protected final SynchedEntityData entityData;

    /**
     * Only the shared flags byte and no-gravity are defined as synced data; the game also syncs
     * air supply, custom name and its visibility, silence, pose and frozen ticks, while here the
     * custom name is a plain field.
     */
    public Entity(EntityType<?> entityType, Level level) {
        this.type = entityType;
        this.level = level;
        this.dimensions = entityType.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        builder.define(DATA_NO_GRAVITY, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag compound);
    protected abstract void addAdditionalSaveData(CompoundTag compound);
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> key) { }

    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; this.stringUUID = uuid.toString(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // position and rotation
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + eyeHeight; }
    public BlockPos blockPosition() { return blockPosition; }
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); setBoundingBox(makeBoundingBox()); }
    /**
     * Updates only position and blockPosition; the game's setPosRaw also tracks the chunk position
     * and informs the level's entity callback of the move.
     */
    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public final AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB bb) { this.bb = bb; }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public float getBbHeight() { return dimensions.height(); }
    public final float getEyeHeight() { return eyeHeight; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F); }
    public void turn(double yRot, double xRot) {
        float dx = (float) xRot * 0.15F, dy = (float) yRot * 0.15F;
        setXRot(Math.clamp(getXRot() + dx, -90.0F, 90.0F));
        setYRot(getYRot() + dy);
        xRotO = Math.clamp(xRotO + dx, -90.0F, 90.0F);
        yRotO += dy;
    }
    public float getViewYRot(float partialTicks) { return partialTicks == 1.0F ? getYRot() : Mth.lerp(partialTicks, yRotO, getYRot()); }
    public float getViewXRot(float partialTicks) { return partialTicks == 1.0F ? getXRot() : Mth.lerp(partialTicks, xRotO, getXRot()); }
    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = getYRot(); xRotO = getXRot();
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot(); setBoundingBox(makeBoundingBox());
    }
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z); setYRot(yRot % 360.0F); setXRot(xRot); setOldPosAndRot();
    }
    /**
     * Runs on either side and leaves passengers behind; the game's version acts only in a server
     * level and moves passengers with the entity.
     */
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    protected void lerpPositionAndRotationStep(int steps, double targetX, double targetY, double targetZ, double targetYRot, double targetXRot) {
        double f = 1.0 / steps;
        setPos(Mth.lerp(f, getX(), targetX), Mth.lerp(f, getY(), targetY), Mth.lerp(f, getZ(), targetZ));
        setYRot(getYRot() + (float) (Mth.wrapDegrees(targetYRot - getYRot()) * f));
        setXRot(getXRot() + (float) ((targetXRot - getXRot()) * f));
    }
    public final Vec3 getPosition(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()), Mth.lerp(partialTicks, zo, getZ()));
    }
    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public final Vec3 getEyePosition(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()) + eyeHeight, Mth.lerp(partialTicks, zo, getZ()));
    }
    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getViewVector(float partialTicks) { return calculateViewVector(getViewXRot(partialTicks), getViewYRot(partialTicks)); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0), yaw = -yRot * (float) (Math.PI / 180.0);
        float cosYaw = Mth.cos(yaw), sinYaw = Mth.sin(yaw), cosPitch = Mth.cos(pitch), sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }
    public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTicks);
        Vec3 end = eye.add(getViewVector(partialTicks).scale(hitDistance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity entity) { return distanceToSqr(entity.position()); }
    public double distanceToSqr(Vec3 vec) { return distanceToSqr(vec.x, vec.y, vec.z); }

    // motion
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) { setDeltaMovement(getDeltaMovement().add(x, y, z)); hasImpulse = true; }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    protected void applyGravity() { double g = getGravity(); if (g != 0.0) setDeltaMovement(getDeltaMovement().add(0.0, -g, 0.0)); }

    /**
     * Far simpler than the game's move: no step-up onto ledges, no block friction or speed
     * effects, and landing just zeroes fallDistance without fall damage or fallOn callbacks.
     */
    public void move(MoverType type, Vec3 pos) {
        if (noPhysics) { setPos(getX() + pos.x, getY() + pos.y, getZ() + pos.z); return; }
        Vec3 moved = collide(pos);
        setPos(getX() + moved.x, getY() + moved.y, getZ() + moved.z);
        boolean xCollision = !Mth.equal(pos.x, moved.x), zCollision = !Mth.equal(pos.z, moved.z);
        horizontalCollision = xCollision || zCollision;
        verticalCollision = pos.y != moved.y;
        verticalCollisionBelow = verticalCollision && pos.y < 0.0;
        onGround = verticalCollisionBelow;
        if (onGround) fallDistance = 0.0F; else if (moved.y < 0.0) fallDistance -= (float) moved.y;
        if (horizontalCollision) {
            Vec3 d = getDeltaMovement();
            setDeltaMovement(xCollision ? 0.0 : d.x, d.y, zCollision ? 0.0 : d.z);
        }
        if (verticalCollision) setDeltaMovement(getDeltaMovement().multiply(1.0, 0.0, 1.0));
    }

    /**
     * Collides only with block shapes; the game's collision also includes the world border and
     * entities that act as solid, such as boats and shulkers.
     */
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        if (movement.lengthSqr() == 0.0) return movement;
        List<AABB> solids = new ArrayList<>();
        AABB area = box.expandTowards(movement).inflate(1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(area.minX), Mth.floor(area.minY) - 1, Mth.floor(area.minZ),
                Mth.floor(area.maxX), Mth.floor(area.maxY), Mth.floor(area.maxZ))) {
            BlockState state = level.getBlockState(pos);
            VoxelShape shape = state.getCollisionShape(level, pos);
            if (!shape.isEmpty()) for (AABB part : shape.toAabbs()) solids.add(part.move(pos.getX(), pos.getY(), pos.getZ()));
        }
        double dy = clip(solids, box, movement.y, 1);
        box = box.move(0.0, dy, 0.0);
        double dx, dz;
        if (Math.abs(movement.x) < Math.abs(movement.z)) {
            dz = clip(solids, box, movement.z, 2); box = box.move(0.0, 0.0, dz);
            dx = clip(solids, box, movement.x, 0);
        } else {
            dx = clip(solids, box, movement.x, 0); box = box.move(dx, 0.0, 0.0);
            dz = clip(solids, box, movement.z, 2);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double clip(List<AABB> solids, AABB box, double d, int axis) {
        if (d == 0.0) return 0.0;
        for (AABB s : solids) {
            boolean overlapX = s.maxX > box.minX + 1.0E-7 && s.minX < box.maxX - 1.0E-7;
            boolean overlapY = s.maxY > box.minY + 1.0E-7 && s.minY < box.maxY - 1.0E-7;
            boolean overlapZ = s.maxZ > box.minZ + 1.0E-7 && s.minZ < box.maxZ - 1.0E-7;
            double sMin, sMax, bMin, bMax;
            if (axis == 0) { if (!overlapY || !overlapZ) continue; sMin = s.minX; sMax = s.maxX; bMin = box.minX; bMax = box.maxX; }
            else if (axis == 1) { if (!overlapX || !overlapZ) continue; sMin = s.minY; sMax = s.maxY; bMin = box.minY; bMax = box.maxY; }
            else { if (!overlapX || !overlapY) continue; sMin = s.minZ; sMax = s.maxZ; bMin = box.minZ; bMax = box.maxZ; }
            if (d > 0.0 && sMin >= bMax - 1.0E-7) d = Math.min(d, sMin - bMax);
            else if (d < 0.0 && sMax <= bMin + 1.0E-7) d = Math.max(d, sMax - bMin);
        }
        return d;
    }

    // ticking and removal
    public void tick() { baseTick(); }
    public void baseTick() {
        if (invulnerableTime > 0) invulnerableTime--;
        // Unlike the game, a fire-immune entity's fire burns down one tick at a time rather than
        // four, and the every-20-tick burn damage isn't skipped while in lava.
        if (remainingFireTicks > 0 && !level.isClientSide) {
            if (remainingFireTicks % 20 == 0 && !fireImmune()) hurt(damageSources().onFire(), 1.0F);
            setRemainingFireTicks(remainingFireTicks - 1);
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }
    protected void onBelowWorld() { discard(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    /**
     * Only passengers are ejected; the game also makes a destroyed entity stop riding and notifies
     * the level's entity callback, so here a removed rider stays in its vehicle's passenger list.
     */
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; ejectPassengers(); }
    public void onAddedToLevel() { }
    public void onRemovedFromLevel() { }
    public boolean shouldRender(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return shouldRenderAtSqrDistance(dx * dx + dy * dy + dz * dz);
    }
    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize();
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0;
        return distance < size * size;
    }
    public boolean isAlive() { return !isRemoved(); }

    // damage and interaction
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }
    public boolean isInvulnerableTo(DamageSource source) {
        // The game's check also lets damage tagged to bypass invulnerability through and makes
        // fire damage miss fire-immune entities and fall damage miss fall-immune types; none of
        // that applies here.
        return isRemoved() || invulnerable && !source.isCreativePlayer();
    }
    protected void markHurt() { hurtMarked = true; }
    public boolean fireImmune() { return type.fireImmune(); }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; setSharedFlag(FLAG_ONFIRE, ticks > 0); }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean ignoreExplosion(Explosion explosion) { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }
    public void setShiftKeyDown(boolean keyDown) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, keyDown); }
    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }
    protected void setSharedFlag(int flag, boolean set) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? b | 1 << flag : b & ~(1 << flag)));
    }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void sendSystemMessage(Component component) { }

    // passengers
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean isPassengerOfSameVehicle(Entity entity) { return getRootVehicle() == entity.getRootVehicle(); }
    public void stopRiding() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }
    public void ejectPassengers() { for (Entity p : getPassengers()) p.stopRiding(); }

    // names
    @Override public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    @Override public Component getDisplayName() { return getName(); }
    @Override public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    // drops
    public ItemEntity spawnAtLocation(ItemLike item, int yOffset) { return spawnAtLocation(new ItemStack(item), (float) yOffset); }
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
        return entity;
    }

    // saving
    public CompoundTag saveWithoutId(CompoundTag compound) {
        compound.put("Pos", newDoubleList(getX(), getY(), getZ()));
        Vec3 motion = getDeltaMovement();
        compound.put("Motion", newDoubleList(motion.x, motion.y, motion.z));
        compound.put("Rotation", newFloatList(getYRot(), getXRot()));
        compound.putFloat("FallDistance", fallDistance);
        compound.putShort("Fire", (short) remainingFireTicks);
        compound.putBoolean("OnGround", onGround);
        compound.putBoolean("Invulnerable", invulnerable);
        compound.putUUID("UUID", getUUID());
        if (customName != null) compound.putString("CustomName", Component.Serializer.toJson(customName, registryAccess()));
        if (customNameVisible) compound.putBoolean("CustomNameVisible", true);
        if (isNoGravity()) compound.putBoolean("NoGravity", true);
        if (persistentData != null) compound.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(compound);
        return compound;
    }
    public void load(CompoundTag compound) {
        // Unlike the game's load, motion components above 10 in magnitude aren't zeroed, the
        // position isn't clamped to world limits or checked to be finite, and lists of the wrong
        // length are skipped rather than read as zeros.
        ListTag pos = compound.getList("Pos", Tag.TAG_DOUBLE), motion = compound.getList("Motion", Tag.TAG_DOUBLE), rot = compound.getList("Rotation", Tag.TAG_FLOAT);
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) setPosRaw(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        setOldPosAndRot();
        fallDistance = compound.getFloat("FallDistance");
        remainingFireTicks = compound.getShort("Fire");
        onGround = compound.getBoolean("OnGround");
        invulnerable = compound.getBoolean("Invulnerable");
        if (compound.hasUUID("UUID")) setUUID(compound.getUUID("UUID"));
        setBoundingBox(makeBoundingBox());
        if (compound.contains("CustomName", Tag.TAG_STRING)) customName = Component.Serializer.fromJson(compound.getString("CustomName"), registryAccess());
        customNameVisible = compound.getBoolean("CustomNameVisible");
        setNoGravity(compound.getBoolean("NoGravity"));
        if (compound.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = compound.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(compound);
    }
    protected ListTag newDoubleList(double... numbers) {
        ListTag list = new ListTag();
        for (double d : numbers) list.add(DoubleTag.valueOf(d));
        return list;
    }
    protected ListTag newFloatList(float... numbers) {
        ListTag list = new ListTag();
        for (float f : numbers) list.add(FloatTag.valueOf(f));
        return list;
    }

    @Override public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id, getX(), getY(), getZ());
    }

    /**
     * Only KILLED and DISCARDED exist and their flags have no getters; the game also has reasons
     * for unloading with a chunk or a player and for changing dimension.
     */
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }
}
