/*
 * A drone entity that players own, steer through applyControl and load with one payload item, and
 * that serves as an observation camera source. The server moves it every tick; with no controller
 * it applies idle drag, and collisions damp its velocity. Clients never simulate it; they only
 * step toward the positions received through lerpTo. Frequency, owner, controller, camera angles,
 * payload and the two payload flags live in synced entity data. Health and impactPayload are plain
 * fields: health is saved to NBT, and impactPayload is recomputed by setPayload. An armed,
 * impact-capable payload that hits something fast enough removes the drone and hands detonation to
 * HePayloadCompatibility.
 */
package com.example.blankmod;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FpvDroneEntity extends Entity implements ItemSupplier, ObservationCameraSource {
    /**
     * Camera offset in the drone's own frame, 0.23 up and 0.25 ahead of the origin, rotated by
     * body yaw in getCameraWorldPosition.
     */
    public static final Vec3 CAMERA_LOCAL_POSITION = new Vec3(0.0D, 0.23D, 0.25D);

    private static final EntityDataAccessor<Integer> FREQUENCY = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Optional<UUID>> CONTROLLER = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Float> CAMERA_YAW = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> CAMERA_PITCH = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<ItemStack> PAYLOAD = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * Only the server changes this value, in hurt; a drone at zero or below is dropped as items
     * and discarded.
     */
    private float health = 8.0F;
    private static final EntityDataAccessor<Boolean> HE_PAYLOAD = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> PAYLOAD_ARMED = SynchedEntityData.defineId(FpvDroneEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True when the prepared projectile for the current payload is impact-capable; set on the
     * server by each setPayload call and never synced.
     */
    private boolean impactPayload;
    /**
     * Latches once detonation starts, so hurt, interact and a second impact check all stop acting
     * on this drone.
     */
    private boolean payloadTriggered;
    /**
     * Smoothed control input carried between applyControl calls, with x as strafe, y as vertical
     * and z as forward; applyIdleDrag resets it.
     */
    private Vec3 flightInput = Vec3.ZERO;
    /**
     * Client interpolation target; lerpTo fills it and each client tick consumes one step.
     */
    private int networkLerpSteps;
    private double networkX;
    private double networkY;
    private double networkZ;
    private float networkYaw;
    private float networkPitch;

    public FpvDroneEntity(EntityType<? extends FpvDroneEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FREQUENCY, 0);
        builder.define(OWNER, Optional.empty());
        builder.define(CONTROLLER, Optional.empty());
        builder.define(CAMERA_YAW, 0.0F);
        builder.define(CAMERA_PITCH, 0.0F);
        builder.define(PAYLOAD, ItemStack.EMPTY);
        builder.define(HE_PAYLOAD, false);
        builder.define(PAYLOAD_ARMED, false);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // Each step moves a 1/steps share of the remaining distance, so three steps cover one
            // third, then half of the rest, then all of what remains.
            if (this.networkLerpSteps > 0) {
                this.lerpPositionAndRotationStep(this.networkLerpSteps, this.networkX, this.networkY, this.networkZ, this.networkYaw, this.networkPitch);
                this.networkLerpSteps--;
            }
            return;
        }
        if (!this.level().isClientSide) {
            // Without a controlling player the server decays the velocity itself and clears the
            // smoothed input.
            if (this.getControllingPlayer() == null) {
                applyIdleDrag();
            }
            // Intended movement, position and bounds are captured before move so tryPayloadImpact
            // can compare the intended displacement with the actual one.
            Vec3 movement = this.getDeltaMovement();
            Vec3 previousPosition = this.position();
            AABB previousBounds = this.getBoundingBox();
            this.move(MoverType.SELF, movement);
            // A detonation discards the drone, so collision damping is skipped once it fires.
            if (tryPayloadImpact(previousPosition, previousBounds, movement)) return;
            if (this.horizontalCollision) {
                Vec3 collided = this.getDeltaMovement();
                // A wall hit keeps a quarter of the horizontal velocity, e.g. 0.4 becomes 0.1,
                // while y is left unchanged.
                this.setDeltaMovement(collided.x * 0.25D, collided.y, collided.z * 0.25D);
            }
            if (this.verticalCollision) {
                // A floor or ceiling hit keeps 15% of the vertical velocity.
                this.setDeltaMovement(this.getDeltaMovement().multiply(1.0D, 0.15D, 1.0D));
            }
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int interpolationSteps) {
        // The server keeps the default behaviour. The client stores the target and clamps the step
        // count to 1..3, so a request of 10 becomes 3 and 0 becomes 1.
        if (!this.level().isClientSide) {
            super.lerpTo(x, y, z, yaw, pitch, interpolationSteps);
            return;
        }
        this.networkX = x;
        this.networkY = y;
        this.networkZ = z;
        this.networkYaw = yaw;
        this.networkPitch = pitch;
        this.networkLerpSteps = Math.clamp(interpolationSteps, 1, 3);
    }

    /**
     * The lerpTarget getters report the pending network target while interpolation is running, and
     * the current value otherwise.
     */
    public double lerpTargetX() {
        return this.networkLerpSteps > 0 ? this.networkX : this.getX();
    }

    public double lerpTargetY() {
        return this.networkLerpSteps > 0 ? this.networkY : this.getY();
    }

    public double lerpTargetZ() {
        return this.networkLerpSteps > 0 ? this.networkZ : this.getZ();
    }

    public float lerpTargetYRot() {
        return this.networkLerpSteps > 0 ? this.networkYaw : this.getYRot();
    }

    public float lerpTargetXRot() {
        return this.networkLerpSteps > 0 ? this.networkPitch : this.getXRot();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isRemoved() || this.payloadTriggered) return false;
        if (this.isInvulnerableTo(source)) return false;
        // Clients report the hit as accepted without touching health; only the server applies
        // damage.
        if (this.level().isClientSide) return true;
        // Negative amounts count as zero, so damage never raises health.
        this.health -= Math.max(0.0F, amount);
        this.markHurt();
        if (this.health <= 0.0F) {
            // The payload is cleared before the drops, which also disarms it. The loaded item
            // drops first, then a drone item.
            ItemStack payload = payload();
            setPayload(ItemStack.EMPTY);
            if (!payload.isEmpty()) this.spawnAtLocation(payload);
            this.spawnAtLocation(ModItems.FPV_DRONE_ITEM.get(), 0);
            this.discard();
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isAttackable() {
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || this.isRemoved() || this.payloadTriggered) return InteractionResult.PASS;
        // Non-owners get a message from the server only, but both sides still report success, so
        // the interaction is consumed.
        if (!this.canBeControlledBy(player.getUUID())) {
            if (!this.level().isClientSide) {
                player.displayClientMessage(Component.translatable("message.blankmod.fpv.not_owner"), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        if (!this.level().isClientSide) {
            // The first player to interact with an unowned drone becomes its owner. Then, in
            // order: a remote controller binds to the drone, an empty hand takes the payload out,
            // any other item loads one item into an empty slot, and otherwise the slot is reported
            // full.
            claimOwner(player.getUUID());
            if (stack.is(ModItems.FPV_REMOTE_CONTROLLER.get())) {
                FpvRemoteControllerItem.bind(stack, this.getUUID());
                player.displayClientMessage(Component.translatable("message.blankmod.fpv.bound", this.shortId()), true);
            } else if (stack.isEmpty()) {
                ItemStack payload = payload();
                if (!payload.isEmpty()) {
                    setPayload(ItemStack.EMPTY);
                    player.setItemInHand(hand, payload);
                    player.displayClientMessage(Component.translatable("message.blankmod.fpv.payload_removed"), true);
                }
            } else if (this.entityData.get(PAYLOAD).isEmpty()) {
                setPayload(stack.copyWithCount(1));
                stack.shrink(1);
                player.displayClientMessage(Component.translatable("message.blankmod.fpv.payload_loaded"), true);
            } else {
                player.displayClientMessage(Component.translatable("message.blankmod.fpv.payload_full"), true);
            }
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    public ItemStack payload() {
        // Returns a copy, so callers cannot mutate the synced stack.
        return this.entityData.get(PAYLOAD).copy();
    }

    public boolean hasHePayload() {
        return this.entityData.get(HE_PAYLOAD);
    }

    public boolean isPayloadArmed() {
        // The armed flag counts only while an HE payload is recognised.
        return hasHePayload() && this.entityData.get(PAYLOAD_ARMED);
    }

    public boolean togglePayloadSafety() {
        // Works on the server only and needs a recognised HE payload that is present; the return
        // value tells whether the flag flipped.
        if (this.level().isClientSide || !hasHePayload() || this.entityData.get(PAYLOAD).isEmpty()) return false;
        this.entityData.set(PAYLOAD_ARMED, !this.entityData.get(PAYLOAD_ARMED));
        return true;
    }

    /**
     * Stores at most one item and always disarms. The server then derives the HE flag and
     * impactPayload from a freshly prepared projectile; on the client only the stack and the armed
     * flag change.
     */
    private void setPayload(ItemStack stack) {
        ItemStack stored = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        this.entityData.set(PAYLOAD, stored);
        this.entityData.set(PAYLOAD_ARMED, false);
        if (!this.level().isClientSide) {
            Entity projectile = HePayloadCompatibility.prepare(this.level(), stored);
            this.entityData.set(HE_PAYLOAD, projectile != null);
            this.impactPayload = HePayloadCompatibility.isImpactCapable(projectile);
        }
    }

    private boolean tryPayloadImpact(Vec3 previousPosition, AABB previousBounds, Vec3 movement) {
        // There are two triggers: a block collision whose cut-short velocity exceeds the
        // threshold, and a swept hit on an entity when the whole movement exceeds it. The nearest
        // entity hit overwrites the block collision point.
        if (!this.impactPayload || !isPayloadArmed() || this.payloadTriggered || this.isRemoved()) return false;
        double threshold = CourierServerConfig.DRONE_PAYLOAD_IMPACT_THRESHOLD.get();
        Vec3 actual = this.position().subtract(previousPosition);
        Vec3 collision = null;
        // Keep only the velocity components that were cut short by a collision
        Vec3 impactDelta = new Vec3(
            Math.abs(movement.x - actual.x) > 1.0E-6D ? movement.x : 0.0D,
            Math.abs(movement.y - actual.y) > 1.0E-6D ? movement.y : 0.0D,
            Math.abs(movement.z - actual.z) > 1.0E-6D ? movement.z : 0.0D
        );
        if ((this.horizontalCollision || this.verticalCollision) && impactDelta.lengthSqr() > threshold * threshold) {
            collision = this.getBoundingBox().getCenter();
        }
        if (movement.lengthSqr() > threshold * threshold) {
            Vec3 start = previousBounds.getCenter();
            Vec3 end = start.add(actual);
            double nearest = Double.POSITIVE_INFINITY;
            // Searches the start bounds stretched along the actual displacement, excluding the
            // drone itself, dead or unpickable entities, spectators and entities that share its
            // vehicle.
            for (Entity candidate : this.level().getEntities(this, previousBounds.expandTowards(actual), entity ->
                entity.isAlive() && entity.isPickable() && !entity.isSpectator() && !isPassengerOfSameVehicle(entity))) {
                // Each candidate's box is grown by half the drone's size, so a ray from the
                // drone's centre stands in for a box-against-box test. A start already inside the
                // box hits at once.
                AABB bounds = candidate.getBoundingBox().inflate(previousBounds.getXsize() * 0.5D, previousBounds.getYsize() * 0.5D, previousBounds.getZsize() * 0.5D);
                Optional<Vec3> hit = bounds.contains(start) ? Optional.of(start) : bounds.clip(start, end);
                if (hit.isPresent() && start.distanceToSqr(hit.get()) < nearest) {
                    nearest = start.distanceToSqr(hit.get());
                    collision = hit.get();
                }
            }
        }
        if (collision == null) return false;
        // The projectile is prepared again from the stored stack, and the code gives up if it is
        // not impact-capable.
        Entity projectile = HePayloadCompatibility.prepare(this.level(), this.entityData.get(PAYLOAD));
        if (!HePayloadCompatibility.isImpactCapable(projectile)) return false;
        // Order matters: latch the flag, clear the payload, look up the owner while the drone is
        // still present, discard, then detonate at the collision point with the pre-move velocity.
        // The owner may be null.
        this.payloadTriggered = true;
        setPayload(ItemStack.EMPTY);
        Entity owner = this.ownerId() == null ? null : ((ServerLevel) this.level()).getEntity(this.ownerId());
        this.discard();
        HePayloadCompatibility.detonate(projectile, collision, movement, owner);
        return true;
    }

    public void applyControl(float forwardInput, float strafeInput, float verticalInput, float yaw, float pitch) {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        // Yaw 0 faces +z and positive pitch looks down, so yaw 0 with pitch 0 gives forward (0, 0,
        // 1) and right (-1, 0, 0).
        Vec3 forward = new Vec3(
            -Math.sin(yawRadians) * Math.cos(pitchRadians),
            -Math.sin(pitchRadians),
            Math.cos(yawRadians) * Math.cos(pitchRadians)
        );
        Vec3 right = new Vec3(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        // Input eases toward the raw values by INPUT_RESPONSE each call instead of jumping.
        flightInput = flightInput.lerp(new Vec3(strafeInput, verticalInput, forwardInput), FpvControlManager.INPUT_RESPONSE);
        Vec3 desired = forward.scale(flightInput.z).add(right.scale(flightInput.x)).add(0.0D, flightInput.y, 0.0D);
        // The desired direction is capped at unit length, so combined inputs cannot exceed full
        // thrust.
        if (desired.lengthSqr() > 1.0D) desired = desired.normalize();
        Vec3 velocity = this.getDeltaMovement();
        // When the current velocity points against the desired direction (dot below -0.05), the
        // reverse multiplier scales the thrust.
        double responsiveness = velocity.dot(desired) < -0.05D ? FpvControlManager.REVERSE_THRUST_MULTIPLIER : 1.0D;
        velocity = velocity.add(desired.x * FpvControlManager.HORIZONTAL_ACCELERATION * responsiveness,
            desired.y * FpvControlManager.VERTICAL_ACCELERATION * responsiveness,
            desired.z * FpvControlManager.HORIZONTAL_ACCELERATION * responsiveness);
        // The choice of drag uses the raw inputs, not the smoothed flightInput.
        boolean hasInput = forwardInput != 0.0F || strafeInput != 0.0F || verticalInput != 0.0F;
        velocity = velocity.multiply(hasInput ? FpvControlManager.POWERED_DRAG : FpvControlManager.HORIZONTAL_DRAG,
            hasInput ? FpvControlManager.POWERED_DRAG : FpvControlManager.VERTICAL_DRAG,
            hasInput ? FpvControlManager.POWERED_DRAG : FpvControlManager.HORIZONTAL_DRAG);
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // Horizontal speed is capped by scaling x and z together, which keeps the heading; y is
        // then clamped on its own.
        if (horizontalSpeed > FpvControlManager.MAX_HORIZONTAL_SPEED) {
            double scale = FpvControlManager.MAX_HORIZONTAL_SPEED / horizontalSpeed;
            velocity = new Vec3(velocity.x * scale, velocity.y, velocity.z * scale);
        }
        velocity = new Vec3(velocity.x, Math.clamp(velocity.y, -FpvControlManager.MAX_VERTICAL_SPEED, FpvControlManager.MAX_VERTICAL_SPEED), velocity.z);
        // 0.5625 is 0.75 squared, so total speed never exceeds 0.75; e.g. (0.6, 0.6, 0), with a
        // length of about 0.85, is rescaled to 0.75.
        if (velocity.lengthSqr() > 0.5625D) velocity = velocity.normalize().scale(0.75D);
        this.setDeltaMovement(velocity);
        // Body yaw follows the control yaw; the camera angles are set separately through
        // setCameraAngles.
        this.setYRot(yaw);
    }

    public void applyIdleDrag() {
        flightInput = Vec3.ZERO;
        Vec3 velocity = this.getDeltaMovement();
        this.setDeltaMovement(velocity.x * FpvControlManager.HORIZONTAL_DRAG,
            velocity.y * FpvControlManager.VERTICAL_DRAG, velocity.z * FpvControlManager.HORIZONTAL_DRAG);
    }

    public void setCameraAngles(float yaw, float pitch) {
        this.entityData.set(CAMERA_YAW, yaw);
        // Pitch is kept within ±85 degrees; yaw is stored unclamped.
        this.entityData.set(CAMERA_PITCH, Math.clamp(pitch, -85.0F, 85.0F));
    }

    public float cameraYaw() {
        return this.entityData.get(CAMERA_YAW);
    }

    public float cameraPitch() {
        return this.entityData.get(CAMERA_PITCH);
    }

    public int broadcastFrequencyCentiHz() {
        return this.entityData.get(FREQUENCY);
    }

    public void setBroadcastFrequencyCentiHz(int centiHz) {
        // The frequency is passed through ArtilleryExpertGogglesItem.clampFrequencyId before it is
        // stored.
        this.entityData.set(FREQUENCY, ArtilleryExpertGogglesItem.clampFrequencyId(centiHz));
    }

    public UUID ownerId() {
        return this.entityData.get(OWNER).orElse(null);
    }

    public void claimOwner(UUID playerId) {
        // Only an unowned drone takes an owner; an existing owner is never replaced.
        if (this.ownerId() == null) this.entityData.set(OWNER, Optional.of(playerId));
    }

    public boolean canBeControlledBy(UUID playerId) {
        // An unowned drone accepts any player.
        return this.ownerId() == null || this.ownerId().equals(playerId);
    }

    @Override
    public UUID getControllingPlayer() {
        return this.entityData.get(CONTROLLER).orElse(null);
    }

    public void setControllingPlayer(UUID playerId) {
        this.entityData.set(CONTROLLER, Optional.ofNullable(playerId));
    }

    public String shortId() {
        // Uses the first 8 characters of the UUID in upper case, as shown in the bound message.
        return this.getUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        this.health = compound.getFloat("Health");
        // A missing or non-positive saved health reads as 0 or less and restarts at 8.
        if (this.health <= 0.0F) this.health = 8.0F;
        setBroadcastFrequencyCentiHz(compound.getInt("BroadcastFrequency"));
        if (compound.hasUUID("Owner")) this.entityData.set(OWNER, Optional.of(compound.getUUID("Owner")));
        setCameraAngles(compound.getFloat("CameraYaw"), compound.getFloat("CameraPitch"));
        // setPayload disarms, so the saved armed flag is restored afterwards, and only when the
        // payload is a recognised HE payload.
        setPayload(ItemStack.parseOptional(this.registryAccess(), compound.getCompound("Payload")));
        if (hasHePayload() && compound.getBoolean("PayloadArmed")) this.entityData.set(PAYLOAD_ARMED, true);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("Health", this.health);
        compound.putInt("BroadcastFrequency", broadcastFrequencyCentiHz());
        if (this.ownerId() != null) compound.putUUID("Owner", this.ownerId());
        compound.putFloat("CameraYaw", cameraYaw());
        compound.putFloat("CameraPitch", cameraPitch());
        compound.put("Payload", this.entityData.get(PAYLOAD).saveOptional(this.registryAccess()));
        // isPayloadArmed is false without an HE payload, so a stale armed flag is never written.
        compound.putBoolean("PayloadArmed", isPayloadArmed());
    }

    @Override
    public ItemStack getItem() {
        // Returns a new one-item drone stack on every call.
        return new ItemStack(ModItems.FPV_DRONE_ITEM.get());
    }

    @Override
    public Vec3 getCameraWorldPosition(float partialTick) {
        // Rotates the local camera offset by the interpolated body yaw; at yaw 90 the offset
        // becomes (-0.25, 0.23, 0), matching a forward direction of -x.
        Vec3 origin = this.getPosition(partialTick);
        double yaw = Math.toRadians(Mth.rotLerp(partialTick, this.yRotO, this.getYRot()));
        double offsetX = CAMERA_LOCAL_POSITION.x * Math.cos(yaw) - CAMERA_LOCAL_POSITION.z * Math.sin(yaw);
        double offsetZ = CAMERA_LOCAL_POSITION.x * Math.sin(yaw) + CAMERA_LOCAL_POSITION.z * Math.cos(yaw);
        return origin.add(offsetX, CAMERA_LOCAL_POSITION.y, offsetZ);
    }

    @Override
    public Vec3 getCameraWorldDirection() {
        // Uses the synced camera angles rather than the body rotation, with the same yaw and pitch
        // convention as applyControl.
        float yaw = cameraYaw();
        float pitch = cameraPitch();
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRadians);
        return new Vec3(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal).normalize();
    }

    @Override
    public UUID getSourceIdentity() {
        return this.getUUID();
    }

    @Override
    public int getBroadcastFrequencyCentiHz() {
        return broadcastFrequencyCentiHz();
    }
}
