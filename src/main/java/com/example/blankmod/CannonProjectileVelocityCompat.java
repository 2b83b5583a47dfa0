/*
 * Adds the velocity of the Sable structure a cannon projectile spawns on to that projectile's own
 * motion, and exposes reflective helpers that map positions, vectors and bounds between Sable
 * structure space and world space. Projectiles are handled when they join a server level. Those
 * whose platform velocity cannot be read yet wait in a shared pending map, which each server tick
 * retries until success, entity removal or the end of the retry budget. A persistent tag stops a
 * projectile from being handled twice. All Sable access goes through reflection handles cached in
 * static fields by two lazy one-shot initializers, so most helpers fall back to an identity map, a
 * zero vector, an empty result or null when the library or a member is absent. SableSpace wraps
 * one structure for bounds, raycast, dependency, block and impulse queries built on those handles.
 */
package com.example.blankmod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3dc;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;

/**
 * Captures the ship/platform motion that exists at the instant a cannon projectile is created and
 * adds it to the projectile's independent velocity.
 *
 * <p>If no platform velocity can be read when the projectile joins the level, it is retried for a
 * few server ticks before being given up.</p>
 */
@EventBusSubscriber(modid = "blankmod")
public final class CannonProjectileVelocityCompat {
    /**
     * Speed assumed when a projectile has no usable launch velocity of its own.
     */
    public static final double FALLBACK_MUZZLE_SPEED_PER_SECOND = 3200.0D / 20.0D;
    /**
     * Works out to 3200 / 20 / 20 = 8.0 per tick. It is used for projectiles launched along their
     * facing and by measuredOrFallbackSpeed.
     */
    public static final double FALLBACK_MUZZLE_SPEED_PER_TICK = FALLBACK_MUZZLE_SPEED_PER_SECOND / 20.0D;

    /**
     * Equals 1e-8, the square of 0.0001. Vectors are compared by squared length against the same
     * 0.0001 floor that measuredOrFallbackSpeed uses for scalar speeds, with no square root
     * needed.
     */
    private static final double MIN_MEASURED_SPEED_SQUARED = 1.0D / (10_000.0D * 10_000.0D);
    /**
     * Persistent-data flag set once a projectile is finished with, whether velocity was added or
     * retries ran out. onEntityJoin checks it, so the same projectile is not processed again when
     * it rejoins a level.
     */
    private static final String APPLIED_TAG = "blankmod:sable_velocity_applied";
    /**
     * Persistent-data counter read and decremented by consumeLaunchCollisionProtection; it is only
     * written for autocannon rounds.
     */
    private static final String LAUNCH_PROTECTION_TAG = "blankmod:sable_launch_protection";
    private static final int AUTOCANNON_LAUNCH_PROTECTION_TICKS = 1;
    /**
     * Projectiles still waiting for a readable platform velocity, keyed by entity UUID. A second
     * join of the same entity replaces its entry and resets its attempts. Only onServerTick walks
     * and prunes the map.
     */
    private static final Map<UUID, PendingProjectile> PENDING = new HashMap<>();
    /**
     * Set before the lookup is tried, so a failed lookup is not repeated. Afterwards sableHelper
     * and the five handles below it are either all resolved or all null.
     */
    private static boolean sableChecked;
    private static Object sableHelper;
    private static Method getVelocity;
    private static Method projectOutOfSubLevel;
    private static Method getContaining;
    private static Method logicalPose;
    private static Method transformNormal;

    /**
     * Second one-shot flag. initializeSableBlastWave resolves the handles below in a single try
     * and clears every one of them on any failure, so a non-null handle in this group means the
     * whole group resolved.
     */
    private static boolean sableBlastChecked;
    private static Method getServerContainer;
    private static Method queryIntersecting;
    private static Method getSubLevelByUuid;
    private static Constructor<?> companionBoundsConstructor;
    private static Method subLevelLogicalPose;
    private static Method subLevelBoundingBox;
    private static Method subLevelUniqueId;
    private static Method boundsToMojang;
    private static Method subLevelGetPlot;
    private static Method plotGetBoundingBox;
    private static Method integerBoundsToAabb;
    private static Method plotGetBlockEntityActors;
    private static Method transformPosition;
    private static Method transformPositionInverse;
    private static Method transformNormalInverse;
    private static Method subLevelMassData;
    private static Method massDataGetMass;
    private static Method massDataGetInverseMass;
    private static Method massDataGetCenterOfMass;
    private static Method massDataIsInvalid;
    private static Method rigidBodyHandleOf;
    private static Method rigidBodyHandleIsValid;
    private static Method rigidBodyApplyImpulseAtPoint;
    private static Method rigidBodyGetAngularVelocity;

    /**
     * Static-only holder; never instantiated.
     */
    private CannonProjectileVelocityCompat() {
    }

    /**
     * Runs for every entity joining any level but acts only on server-side cannon projectiles not
     * yet flagged with APPLIED_TAG. Muzzle effects are dispatched before velocity is touched, once
     * for each such join.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().isClientSide()
                || !(entity instanceof AbstractCannonProjectile projectile))
            return;
        if (projectile.getPersistentData().getBoolean(APPLIED_TAG))
            return;
        CannonMuzzleEffects.dispatch(projectile);

        if (applyPlatformVelocity(entity))
            return;
        // Five retries on top of this first attempt: onServerTick tries on five successive ticks,
        // then flags the projectile as handled without changing its motion.
        PENDING.put(entity.getUUID(), new PendingProjectile(entity, 5));
    }

    /**
     * Retries pending projectiles each tick until platform velocity is applied, marking them as
     * handled once their attempts run out.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // An explicit iterator lets entries be removed during the walk; removing through values()
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<PendingProjectile> iterator = PENDING.values().iterator();
        while (iterator.hasNext()) {
            PendingProjectile pending = iterator.next();
            Entity projectile = pending.projectile();

            // Removed entities are dropped from the map without being flagged.
            if (projectile.isRemoved()) {
                iterator.remove();
                continue;
            }

            if (applyPlatformVelocity(projectile)) {
                iterator.remove();
            } else if (pending.attemptsLeft() <= 1) {
                projectile.getPersistentData().putBoolean(APPLIED_TAG, true);
                iterator.remove();
            } else {
                pending.decrementAttempts();
            }
        }
    }

    /**
     * Adds the Sable velocity at the projectile's current position to its launch velocity and
     * flags it. It returns false and leaves the entity untouched when the platform velocity is at
     * or below the 1e-8 squared floor, which includes querySableVelocity's zero fallback, or when
     * no launch direction can be found. Example: a zero launch velocity, facing (0, 0, 1) and
     * platform velocity (0.5, 0, 0) give (0, 0, 8) + (0.5, 0, 0) = (0.5, 0, 8).
     */
    private static boolean applyPlatformVelocity(Entity projectile) {
        Vec3 platformVelocity = platformVelocity(projectile.level(), projectile.position());
        if (platformVelocity.lengthSqr() <= MIN_MEASURED_SPEED_SQUARED)
            return false;

        // Without a usable velocity of its own, the projectile is launched along its facing.
        Vec3 launchVelocity = projectile.getDeltaMovement();
        if (!isFinite(launchVelocity) || launchVelocity.lengthSqr() <= MIN_MEASURED_SPEED_SQUARED) {
            Vec3 forward = projectile.getLookAngle();
            if (!isFinite(forward) || forward.lengthSqr() <= MIN_MEASURED_SPEED_SQUARED)
                return false;
            // Normalizing first makes the fallback speed exactly 8.0 per tick, whatever the length
            // of the look vector.
            launchVelocity = forward.normalize().scale(FALLBACK_MUZZLE_SPEED_PER_TICK);
        }

        // The sum is written once and then guarded by APPLIED_TAG, so platform velocity is not
        // added twice to the same projectile.
        projectile.setDeltaMovement(launchVelocity.add(platformVelocity));
        projectile.getPersistentData().putBoolean(APPLIED_TAG, true);
        if (projectile instanceof AbstractAutocannonProjectile) {
            // Autocannon rounds get launch collision protection for a short time.
            projectile.getPersistentData().putInt(LAUNCH_PROTECTION_TAG, AUTOCANNON_LAUNCH_PROTECTION_TICKS);
        }
        return true;
    }

    /**
     * Returns true while launch protection remains, using up one unit of it per call.
     */
    public static boolean consumeLaunchCollisionProtection(AbstractCannonProjectile projectile) {
        // A missing tag reads as 0, so projectiles never given protection return false straight
        // away. Example: a stored 1 gives true and removes the tag; the next call sees 0 and gives
        // false.
        int remaining = projectile.getPersistentData().getInt(LAUNCH_PROTECTION_TAG);
        if (remaining <= 0)
            return false;
        if (remaining == 1)
            projectile.getPersistentData().remove(LAUNCH_PROTECTION_TAG);
        else
            projectile.getPersistentData().putInt(LAUNCH_PROTECTION_TAG, remaining - 1);
        return true;
    }

    /**
     * Returns Vec3.ZERO, not null, when Sable is unavailable or reports a non-finite value, so
     * callers can test the squared length directly.
     */
    public static Vec3 platformVelocity(Level level, Position position) {
        return querySableVelocity(level, position);
    }

    /**
     * Rejects NaN, infinities, zero, negatives and anything up to 0.0001. For example, 0.00005 and
     * NaN both become 8.0, while 2.5 is returned unchanged.
     */
    public static double measuredOrFallbackSpeed(double speedPerTick) {
        if (!Double.isFinite(speedPerTick) || speedPerTick <= 0.0001D)
            return FALLBACK_MUZZLE_SPEED_PER_TICK;
        return speedPerTick;
    }

    /**
     * Asks Sable to map a position out of structure space into world space. When Sable is missing,
     * the call fails or any coordinate is non-finite, the position is copied unchanged into a new
     * Vec3, making this an identity map.
     */
    public static Vec3 projectToWorld(Level level, Position position) {
        initializeSable();
        if (projectOutOfSubLevel != null) {
            try {
                Object result = projectOutOfSubLevel.invoke(sableHelper, level, position);
                if (result instanceof Vec3 projected
                        && Double.isFinite(projected.x) && Double.isFinite(projected.y)
                        && Double.isFinite(projected.z))
                    return projected;
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
        return new Vec3(position.x(), position.y(), position.z());
    }

    /** Unique id of the Sable structure containing the position, or an empty string. */
    public static String sableStructureId(Level level, Position position) {
        initializeSable();
        if (getContaining == null || sableHelper == null)
            return "";
        Vec3 sablePosition = new Vec3(position.x(), position.y(), position.z());
        try {
            Object subLevel = getContaining.invoke(sableHelper, level, sablePosition);
            // getUniqueId is looked up on the runtime class at each call rather than through a
            // cached handle, so this does not depend on initializeSableBlastWave having succeeded.
            Object id = subLevel == null ? null : subLevel.getClass().getMethod("getUniqueId").invoke(subLevel);
            return id instanceof UUID uuid ? uuid.toString() : "";
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return "";
        }
    }

    /** Projects a local direction into world space without translating the Sable frame origin. */
    public static Vec3 projectVectorToWorld(Level level, Position localOrigin, Vec3 localVector) {
        // First tries a direction-only transform through the containing structure's pose. That
        // path needs all three handles and a containing structure.
        initializeSable();
        if (getContaining != null && logicalPose != null && transformNormal != null) {
            try {
                Object subLevel = getContaining.invoke(sableHelper, level, localOrigin);
                if (subLevel != null) {
                    Object pose = logicalPose.invoke(subLevel);
                    Object result = transformNormal.invoke(pose, localVector);
                    if (result instanceof Vec3 projected
                            && Double.isFinite(projected.x) && Double.isFinite(projected.y)
                            && Double.isFinite(projected.z))
                        return projected;
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }

        // Fallback: mapping both ends of the vector as points and subtracting cancels any
        // translation of the frame. With no Sable, projectToWorld is the identity and the result
        // equals localVector.
        Vec3 origin = projectToWorld(level, localOrigin);
        Vec3 end = projectToWorld(level, new Vec3(
                localOrigin.x() + localVector.x,
                localOrigin.y() + localVector.y,
                localOrigin.z() + localVector.z));
        return end.subtract(origin);
    }

    /**
     * Lists the Sable structures whose bounds intersect worldBounds and drops any whose pose,
     * world box or id cannot be read. Checking two handles is enough because
     * initializeSableBlastWave sets its handles all together or not at all. Any reflective failure
     * returns an empty immutable list.
     */
    public static List<SableSpace> sableSpacesIntersecting(ServerLevel level, AABB worldBounds) {
        initializeSableBlastWave();
        if (getServerContainer == null || queryIntersecting == null)
            return List.of();
        try {
            Object container = getServerContainer.invoke(null, level);
            // The world box is wrapped in Sable's bounding-box type because queryIntersecting was
            // resolved with that view interface as its parameter.
            Object queryBounds = companionBoundsConstructor.newInstance(worldBounds);
            Object result = queryIntersecting.invoke(container, queryBounds);
            if (!(result instanceof Iterable<?> spaces))
                return List.of();
            List<SableSpace> converted = new ArrayList<>();
            for (Object subLevel : spaces) {
                SableSpace convertedSpace = toSableSpace(level, subLevel);
                if (convertedSpace != null)
                    converted.add(convertedSpace);
            }
            return converted;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return List.of();
        }
    }

    /**
     * Returns null when the handles or the id are missing, when the lookup yields null, or when
     * the structure cannot be converted.
     */
    public static SableSpace sableSpaceById(ServerLevel level, UUID structureId) {
        initializeSableBlastWave();
        if (getServerContainer == null || getSubLevelByUuid == null || structureId == null)
            return null;
        try {
            Object container = getServerContainer.invoke(null, level);
            return toSableSpace(level, getSubLevelByUuid.invoke(container, structureId));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    // Resolves the structure by the plot that holds the given position rather than by bounds.
    public static SableSpace sableSpaceContainingPlotPosition(ServerLevel level, Position plotPosition) {
        initializeSableBlastWave();
        if (sableHelper == null || getContaining == null || plotPosition == null)
            return null;
        try {
            Object subLevel = getContaining.invoke(sableHelper, level, plotPosition);
            return toSableSpace(level, subLevel);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Builds a SableSpace from a raw structure object. It returns null for a null structure, or
     * when the pose, the world box converted to a Minecraft AABB, or the UUID is missing. Failures
     * in the main handles propagate to the caller's catch. The plot-bounds read is optional: a
     * failure there only leaves localBounds null.
     */
    private static SableSpace toSableSpace(ServerLevel level, Object subLevel) throws ReflectiveOperationException {
        if (subLevel == null)
            return null;
        Object pose = subLevelLogicalPose.invoke(subLevel);
        Object bounds = subLevelBoundingBox.invoke(subLevel);
        Object mojangBounds = boundsToMojang.invoke(bounds);
        Object id = subLevelUniqueId.invoke(subLevel);
        AABB localBounds = null;
        try {
            Object plot = subLevelGetPlot.invoke(subLevel);
            Object integerBounds = plotGetBoundingBox.invoke(plot);
            Object converted = integerBoundsToAabb.invoke(integerBounds);
            if (converted instanceof AABB aabb)
                localBounds = aabb;
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return pose != null && mojangBounds instanceof AABB aabb && id instanceof UUID uuid
                ? new SableSpace(level, uuid, subLevel, pose, aabb, localBounds)
                : null;
    }

    /**
     * Wraps one Sable structure: its server level, id, raw structure object, the pose object read
     * when the wrapper was built, and its world bounds and optional plot bounds. Position
     * conversions go through that pose via invokeVector. Block reads and writes go to the server
     * level at the given coordinates with no transform.
     */
    public static final class SableSpace {
        private final ServerLevel level;
        private final UUID id;
        private final Object subLevel;
        private final Object pose;
        private final AABB worldBounds;
        private final AABB localBounds;

        private SableSpace(ServerLevel level, UUID id, Object subLevel, Object pose,
                AABB worldBounds, AABB localBounds) {
            this.level = level;
            this.id = id;
            this.subLevel = subLevel;
            this.pose = pose;
            this.worldBounds = worldBounds;
            this.localBounds = localBounds;
        }

        public ServerLevel level() {
            return level;
        }

        public UUID id() {
            return id;
        }

        public AABB worldBounds() {
            return worldBounds;
        }

        public Level localLevel() {
            return level;
        }

        public BlockEntity blockEntityAtLocal(BlockPos position) {
            return level.getBlockEntity(position);
        }

        /**
         * Prefers the plot box read at construction. Otherwise it derives a box by mapping the
         * world box through the pose, and this is recomputed at each call.
         */
        public AABB localBounds() {
            return localBounds == null ? worldAabbToLocal(worldBounds) : localBounds;
        }

        /**
         * Returns the world-space point where the segment first hits a collider block, or null.
         * Both ends are moved into local coordinates. If the segment misses the local box grown by
         * 0.5, the full clip is skipped. Hits outside the box grown by 0.75 are discarded.
         * Example: a ray passing 0.6 outside the box fails the 0.5 pre-check and costs no clip.
         */
        public Vec3 raycastBlocks(Vec3 worldStart, Vec3 worldEnd, Entity source) {
            Vec3 localStart = worldToLocal(worldStart);
            Vec3 localEnd = worldToLocal(worldEnd);
            if (localBounds().inflate(0.5D).clip(localStart, localEnd).isEmpty())
                return null;
            BlockHitResult hit = level.clip(new ClipContext(localStart, localEnd,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
            if (hit.getType() != HitResult.Type.BLOCK || !localBounds().inflate(0.75D).contains(hit.getLocation()))
                return null;
            // The local hit is mapped back through the same pose; a non-finite result is reported
            // as no hit.
            Vec3 worldHit = localToWorld(hit.getLocation());
            return isFinite(worldHit) ? worldHit : null;
        }

        /** Ids of other structures that this structure's block entities report as connection dependencies. */
        public Set<UUID> connectionDependencies() {
            // The LinkedHashSet drops ids reported by several block entities while keeping
            // first-seen order.
            Set<UUID> result = new LinkedHashSet<>();
            if (subLevelGetPlot == null || plotGetBlockEntityActors == null)
                return result;
            try {
                Object plot = subLevelGetPlot.invoke(subLevel);
                Object actorsValue = plotGetBlockEntityActors.invoke(plot);
                if (!(actorsValue instanceof Iterable<?> actors))
                    return result;
                for (Object actor : actors) {
                    if (actor == null)
                        continue;
                    try {
                        // The method is looked up per actor. Actors without it raise
                        // NoSuchMethodException, which the inner catch skips, so one actor does
                        // not stop the scan.
                        Method dependenciesMethod = actor.getClass().getMethod("sable$getConnectionDependencies");
                        Object dependenciesValue = dependenciesMethod.invoke(actor);
                        if (!(dependenciesValue instanceof Iterable<?> dependencies))
                            continue;
                        for (Object dependency : dependencies) {
                            if (dependency == null)
                                continue;
                            Object dependencyId = subLevelUniqueId.invoke(dependency);
                            // The structure's own id is excluded, so self-references never appear.
                            if (dependencyId instanceof UUID uuid && !id.equals(uuid))
                                result.add(uuid);
                        }
                    } catch (ReflectiveOperationException | LinkageError ignored) {
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // A failure reading the plot or its actor list gives an immutable empty set,
                // whereas the earlier early returns give an empty LinkedHashSet.
                return Set.of();
            }
            return result;
        }

        /**
         * Scans every block position of the local box, widened by one block on each side, and
         * returns the value of the first IffModuleBlockEntity with a configured frequency.
         * Example: a local box from 0 to 10 on each axis becomes -1..11, that is 13 × 13 × 13 =
         * 2197 positions. Boxes over 1,000,000 positions return empty without scanning. The box
         * always comes from worldBounds, never from the plot box.
         */
        public OptionalInt configuredIffFrequency() {
            AABB local = worldAabbToLocal(worldBounds);
            int minX = Mth.floor(local.minX) - 1;
            int minY = Mth.floor(local.minY) - 1;
            int minZ = Mth.floor(local.minZ) - 1;
            int maxX = Mth.ceil(local.maxX) + 1;
            int maxY = Mth.ceil(local.maxY) + 1;
            int maxZ = Mth.ceil(local.maxZ) + 1;
            // Computed as a long so the product of three large extents cannot overflow int before
            // the size check.
            long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
            if (volume <= 0L || volume > 1_000_000L)
                return OptionalInt.empty();
            for (BlockPos position : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
                if (!(level.getBlockEntity(position) instanceof IffModuleBlockEntity module)
                        || !module.hasConfiguredFrequency())
                    continue;
                return OptionalInt.of(module.frequencyCentiHz());
            }
            return OptionalInt.empty();
        }

        /**
         * Each conversion falls back to its input when the handle is missing, the call fails or
         * the result is non-finite, so without Sable these are identity maps.
         */
        public Vec3 worldToLocal(Vec3 world) {
            return invokeVector(transformPositionInverse, pose, world, world);
        }

        public Vec3 localToWorld(Vec3 local) {
            return invokeVector(transformPosition, pose, local, local);
        }

        /**
         * Used for directions such as impulses; applyImpulseAtWorldPoint sends points through
         * worldToLocal and the impulse through this.
         */
        public Vec3 worldVectorToLocal(Vec3 worldVector) {
            return invokeVector(transformNormalInverse, pose, worldVector, worldVector);
        }

        /**
         * Applies an impulse to the structure's rigid body and reports its mass, world-space
         * centre of mass and the rise in angular speed. It returns null when a needed handle, the
         * mass data, a finite positive mass and inverse mass, a Vector3dc centre or a valid body
         * handle is missing, and on any reflective or cast failure.
         */
        public StructureImpulseResult applyImpulseAtWorldPoint(Vec3 worldPoint, Vec3 worldImpulse) {
            if (subLevelMassData == null || rigidBodyHandleOf == null || rigidBodyApplyImpulseAtPoint == null)
                return null;
            try {
                Object massData = subLevelMassData.invoke(subLevel);
                if (massData == null || Boolean.TRUE.equals(massDataIsInvalid.invoke(massData)))
                    return null;
                double mass = ((Number) massDataGetMass.invoke(massData)).doubleValue();
                double inverseMass = ((Number) massDataGetInverseMass.invoke(massData)).doubleValue();
                Object localCenterValue = massDataGetCenterOfMass.invoke(massData);
                if (!(localCenterValue instanceof Vector3dc localCenter)
                        || !Double.isFinite(mass) || mass <= 0.0D
                        || !Double.isFinite(inverseMass) || inverseMass <= 0.0D)
                    return null;

                Object handle = rigidBodyHandleOf.invoke(null, subLevel);
                if (handle == null || !Boolean.TRUE.equals(rigidBodyHandleIsValid.invoke(handle)))
                    return null;
                Vec3 localPoint = worldToLocal(worldPoint);
                Vec3 localImpulse = worldVectorToLocal(worldImpulse);
                // Angular speed is sampled just before and just after the impulse, and the
                // difference clamped at zero is reported. Example: 0.2 before and 0.5 after give
                // 0.3; 0.5 then 0.1 give 0.
                double angularBefore = angularSpeed(handle);
                rigidBodyApplyImpulseAtPoint.invoke(handle, localPoint, localImpulse);
                double angularAfter = angularSpeed(handle);
                // The centre of mass comes back in local coordinates and is mapped to world space
                // after the impulse, through the pose held by this wrapper.
                Vec3 worldCenter = localToWorld(new Vec3(
                        localCenter.x(), localCenter.y(), localCenter.z()));
                return new StructureImpulseResult(mass, worldCenter,
                        Math.max(0.0D, angularAfter - angularBefore));
            } catch (ReflectiveOperationException | LinkageError | ClassCastException ignored) {
                return null;
            }
        }

        public BlockState blockState(BlockPos localPosition) {
            return level.getBlockState(localPosition);
        }

        /**
         * Replaces the block with air using Block.UPDATE_ALL, so neighbours are updated and
         * clients are notified.
         */
        public void removeBlock(BlockPos localPosition) {
            level.setBlock(localPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }

        /**
         * All eight corners are mapped because, under a rotation, any corner can become an
         * extreme. The result starts as a zero-size box at the first mapped corner and grows with
         * minmax to enclose the rest. Without Sable the mapping is the identity and the box comes
         * back unchanged.
         */
        public AABB worldAabbToLocal(AABB world) {
            Vec3[] corners = new Vec3[] {
                    new Vec3(world.minX, world.minY, world.minZ),
                    new Vec3(world.minX, world.minY, world.maxZ),
                    new Vec3(world.minX, world.maxY, world.minZ),
                    new Vec3(world.minX, world.maxY, world.maxZ),
                    new Vec3(world.maxX, world.minY, world.minZ),
                    new Vec3(world.maxX, world.minY, world.maxZ),
                    new Vec3(world.maxX, world.maxY, world.minZ),
                    new Vec3(world.maxX, world.maxY, world.maxZ)
            };
            Vec3 first = worldToLocal(corners[0]);
            AABB result = new AABB(first, first);
            for (int i = 1; i < corners.length; i++) {
                Vec3 point = worldToLocal(corners[i]);
                result = result.minmax(new AABB(point, point));
            }
            return result;
        }

        /**
         * Shared by the three pose conversions; method is null when initializeSableBlastWave
         * failed.
         */
        private static Vec3 invokeVector(Method method, Object pose, Vec3 value, Vec3 fallback) {
            if (method == null)
                return fallback;
            try {
                Object result = method.invoke(pose, value);
                return result instanceof Vec3 vector && isFinite(vector) ? vector : fallback;
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return fallback;
            }
        }

        /**
         * Returns the magnitude of the body's angular velocity vector, or 0 when the handle is
         * missing or the result is not a Vector3dc. Reflective failures propagate to
         * applyImpulseAtWorldPoint's catch.
         */
        private static double angularSpeed(Object handle) throws ReflectiveOperationException {
            if (rigidBodyGetAngularVelocity == null)
                return 0.0D;
            Object value = rigidBodyGetAngularVelocity.invoke(handle);
            return value instanceof Vector3dc angular ? angular.length() : 0.0D;
        }
    }

    /**
     * Result of applyImpulseAtWorldPoint; angularResponse is never negative.
     */
    public record StructureImpulseResult(double mass, Vec3 centerOfMass, double angularResponse) {
    }

    /**
     * Only finite vectors reach callers. Anything else becomes Vec3.ZERO, which
     * applyPlatformVelocity reads as no platform motion.
     */
    private static Vec3 querySableVelocity(Level level, Position position) {
        initializeSable();
        if (getVelocity == null)
            return Vec3.ZERO;

        try {
            Object result = getVelocity.invoke(sableHelper, level, position);
            if (result instanceof Vec3 velocity
                    && Double.isFinite(velocity.x) && Double.isFinite(velocity.y)
                    && Double.isFinite(velocity.z))
                return velocity;
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return Vec3.ZERO;
    }

    private static boolean isFinite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }

    /**
     * Resolves the Sable helper object and the members used for velocity, projection and
     * containment. Any missing class, field or method clears all six values while the one-shot
     * flag stays set.
     */
    private static void initializeSable() {
        if (sableChecked)
            return;
        sableChecked = true;
        try {
            Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
            sableHelper = sable.getField("HELPER").get(null);
            getVelocity = sableHelper.getClass().getMethod("getVelocity", Level.class, Position.class);
            projectOutOfSubLevel = sableHelper.getClass()
                    .getMethod("projectOutOfSubLevel", Level.class, Position.class);
            getContaining = sableHelper.getClass().getMethod("getContaining", Level.class, Position.class);
            Class<?> subLevelAccess = Class.forName("dev.ryanhcode.sable.companion.SubLevelAccess");
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            logicalPose = subLevelAccess.getMethod("logicalPose");
            transformNormal = pose.getMethod("transformNormal", Vec3.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            sableHelper = null;
            getVelocity = null;
            projectOutOfSubLevel = null;
            getContaining = null;
            logicalPose = null;
            transformNormal = null;
        }
    }

    /**
     * Runs initializeSable first because the structure lookups need the helper. If that failed,
     * the flag is still set and every handle here stays null for good.
     */
    private static void initializeSableBlastWave() {
        if (sableBlastChecked)
            return;
        sableBlastChecked = true;
        initializeSable();
        if (sableHelper == null)
            return;
        try {
            Class<?> container = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            Class<?> serverLevel = Class.forName("net.minecraft.server.level.ServerLevel");
            Class<?> companionBounds = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3d");
            Class<?> companionBoundsView = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3dc");
            Class<?> integerBoundsView = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3ic");
            Class<?> subLevel = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            Class<?> levelPlot = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot");
            Class<?> serverSubLevelClass = Class.forName("dev.ryanhcode.sable.sublevel.ServerSubLevel");
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            Class<?> massData = Class.forName("dev.ryanhcode.sable.api.physics.mass.MassData");
            Class<?> rigidBodyHandle = Class.forName("dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle");
            // getContainer and RigidBodyHandle.of are invoked with a null receiver elsewhere, so
            // both are expected to be static methods.
            getServerContainer = container.getMethod("getContainer", serverLevel);
            getSubLevelByUuid = container.getMethod("getSubLevel", UUID.class);
            queryIntersecting = container.getMethod("queryIntersecting", companionBoundsView);
            companionBoundsConstructor = companionBounds.getConstructor(AABB.class);
            subLevelLogicalPose = subLevel.getMethod("logicalPose");
            subLevelBoundingBox = subLevel.getMethod("boundingBox");
            subLevelUniqueId = subLevel.getMethod("getUniqueId");
            boundsToMojang = companionBoundsView.getMethod("toMojang");
            subLevelGetPlot = subLevel.getMethod("getPlot");
            plotGetBoundingBox = levelPlot.getMethod("getBoundingBox");
            integerBoundsToAabb = integerBoundsView.getMethod("toAABB");
            plotGetBlockEntityActors = levelPlot.getMethod("getBlockEntityActors");
            transformPosition = pose.getMethod("transformPosition", Vec3.class);
            transformPositionInverse = pose.getMethod("transformPositionInverse", Vec3.class);
            transformNormalInverse = pose.getMethod("transformNormalInverse", Vec3.class);
            subLevelMassData = serverSubLevelClass.getMethod("getMassTracker");
            massDataGetMass = massData.getMethod("getMass");
            massDataGetInverseMass = massData.getMethod("getInverseMass");
            massDataGetCenterOfMass = massData.getMethod("getCenterOfMass");
            massDataIsInvalid = massData.getMethod("isInvalid");
            rigidBodyHandleOf = rigidBodyHandle.getMethod("of", serverSubLevelClass);
            rigidBodyHandleIsValid = rigidBodyHandle.getMethod("isValid");
            rigidBodyApplyImpulseAtPoint = rigidBodyHandle.getMethod(
                    "applyImpulseAtPoint", Vec3.class, Vec3.class);
            rigidBodyGetAngularVelocity = rigidBodyHandle.getMethod("getAngularVelocity");
        } catch (ReflectiveOperationException | LinkageError ignored) {
            getServerContainer = null;
            getSubLevelByUuid = null;
            queryIntersecting = null;
            companionBoundsConstructor = null;
            subLevelLogicalPose = null;
            subLevelBoundingBox = null;
            subLevelUniqueId = null;
            boundsToMojang = null;
            subLevelGetPlot = null;
            plotGetBoundingBox = null;
            integerBoundsToAabb = null;
            plotGetBlockEntityActors = null;
            transformPosition = null;
            transformPositionInverse = null;
            transformNormalInverse = null;
            subLevelMassData = null;
            massDataGetMass = null;
            massDataGetInverseMass = null;
            massDataGetCenterOfMass = null;
            massDataIsInvalid = null;
            rigidBodyHandleOf = null;
            rigidBodyHandleIsValid = null;
            rigidBodyApplyImpulseAtPoint = null;
            rigidBodyGetAngularVelocity = null;
        }
    }

    /**
     * Holds a strong reference to the projectile entity together with its remaining retries; after
     * queuing, only onServerTick reads or changes the count.
     */
    private static final class PendingProjectile {
        private final Entity projectile;
        private int attemptsLeft;

        private PendingProjectile(Entity projectile, int attemptsLeft) {
            this.projectile = projectile;
            this.attemptsLeft = attemptsLeft;
        }

        private Entity projectile() {
            return projectile;
        }

        private int attemptsLeft() {
            return attemptsLeft;
        }

        private void decrementAttempts() {
            attemptsLeft--;
        }
    }
}
