// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions;

import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.munitions.config.DimensionMunitionPropertiesHandler;
import rbasamoyai.createbigcannons.munitions.config.FluidDragHandler;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;

/**
 * A cannon projectile. Each tick: clipAndDamage checks what lies on the path of this tick's movement (a block or
 * entity hit stops or detonates it); then it moves by its delta movement plus half the tick's force, and the
 * force (drag against the motion, then gravity) is added to its delta movement.
 */
public abstract class AbstractCannonProjectile extends Projectile {
    protected float chargePower;
    protected boolean inGround;
    protected Vec3 orientation = Vec3.ZERO;

    protected AbstractCannonProjectile(EntityType<? extends AbstractCannonProjectile> type, Level level) {
        super(type, level);
    }

    protected BallisticPropertiesComponent getBallisticProperties() {
        // Every projectile gets these same fixed ballistics, with linear drag. CBC instead takes
        // gravity, drag and mass from each projectile type's munition properties.
        return new BallisticPropertiesComponent(-0.05D, 0.01D, false, 1.0F);
    }

    protected double getDefaultGravity() {
        return getBallisticProperties().gravity() * DimensionMunitionPropertiesHandler.getProperties(level()).gravityMultiplier();
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround || isRemoved()) return;
        Vec3 velocity = getDeltaMovement();
        if (velocity.lengthSqr() > 1.0E-8D) orientation = velocity.normalize();
        clipAndDamage();
        if (inGround || isRemoved()) return;
        double speed = velocity.length();
        double dragMultiplier = DimensionMunitionPropertiesHandler.getProperties(level()).dragMultiplier();
        FluidState fluid = level().getFluidState(blockPosition());
        if (!fluid.isEmpty()) dragMultiplier += FluidDragHandler.getFluidDrag(fluid);
        BallisticPropertiesComponent properties = getBallisticProperties();
        double drag = properties.drag() * dragMultiplier * speed;
        if (properties.isQuadraticDrag()) drag *= speed;
        drag = Math.min(drag, speed);
        Vec3 force = (speed > 0.0D ? velocity.normalize().scale(-drag) : Vec3.ZERO).add(0.0D, getDefaultGravity(), 0.0D);
        setPos(position().add(velocity).add(force.scale(0.5D)));
        setDeltaMovement(velocity.add(force));
    }

    /** Hits on the way from the current position along this tick's movement. */
    protected void clipAndDamage() {
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        // Fluids are passed through here, and blocks only stop the path.
        BlockHitResult blockHit = level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.getType() != HitResult.Type.MISS) end = blockHit.getLocation();
        EntityHitResult entityHit = null;
        double nearest = Double.MAX_VALUE;
        for (Entity target : level().getEntities(this, getBoundingBox().expandTowards(end.subtract(start)).inflate(1.0D), this::canHitEntity)) {
            Optional<Vec3> point = target.getBoundingBox().inflate(0.3D).clip(start, end);
            if (point.isPresent() && start.distanceToSqr(point.get()) < nearest) {
                nearest = start.distanceToSqr(point.get());
                entityHit = new EntityHitResult(target, point.get());
            }
        }
        if (entityHit != null) onHit(entityHit);
        else if (blockHit.getType() != HitResult.Type.MISS) onHit(blockHit);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        float speed = (float) getDeltaMovement().length();
        result.getEntity().hurt(damageSources().thrown(this, getOwner()), getProjectileMass() * speed * 2.0F);
        onImpact(result);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Any block hit stops the projectile for good by way of onImpact. In CBC, a shell's
        // momentum is weighed against the block's toughness, so it can break through the block or
        // bounce off.
        onImpact(result);
    }

    /** The projectile stops where it hit (fuzed projectiles may detonate instead). */
    protected void onImpact(HitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    public Vec3 getOrientation() { return orientation; }

    public float getProjectileMass() { return getBallisticProperties().durabilityMass(); }

    public void setChargePower(float power) { chargePower = power; }

    public boolean isInGround() { return inGround; }

    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        super.shoot(x, y, z, velocity, inaccuracy);
        orientation = getDeltaMovement().normalize();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("ChargePower", chargePower);
        tag.putBoolean("InGround", inGround);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        chargePower = tag.getFloat("ChargePower");
        inGround = tag.getBoolean("InGround");
    }
}
