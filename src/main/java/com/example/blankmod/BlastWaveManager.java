/*
 * Simulates an expanding explosion shock front on the server. spawn stores a BlastWave for the
 * level in the shared ACTIVE map, and the post-server-tick handler advances every wave once per
 * tick until its 18-tick lifetime ends. Each tick the radius grows along an ease-out curve, and
 * only the shell between the previous and the current radius is handled: living entities are
 * damaged and pushed once each, and each SableSpace structure gets one impulse at its nearest
 * surface point. Both effects scale with distance falloff and with ray traces that multiply in an
 * attenuation per blocking block, and those traces also break glass and sometimes wood.
 */
package com.example.blankmod;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = BlankMod.MOD_ID)
public final class BlastWaveManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final float BLAST_WAVE_BASE_DAMAGE = 5.0F;
    /**
     * Exponent of the distance falloff: the factor is (1 - d/maxRadius)^2, so at half the max
     * radius damage and knockback drop to 0.25.
     */
    public static final float BLAST_WAVE_DAMAGE_FALLOFF = 2.0F;
    public static final float BLAST_WAVE_KNOCKBACK = 2.4F;
    public static final int BLAST_WAVE_LIFETIME_TICKS = 18;
    /**
     * Impulse per block of original radius. Radius 4 with falloff, coverage and area factor all 1
     * gives 4*48 = 192; radius 10 with area factor 1.6 gives 768, which the 750 cap clips.
     */
    public static final double BLAST_WAVE_STRUCTURE_IMPULSE_SCALE = 48.0;
    public static final double BLAST_WAVE_STRUCTURE_MAX_IMPULSE = 750.0;
    private static final double RAY_SAMPLE_STEP = 0.24;
    /**
     * Damage below this after falloff and exposure is dropped.
     */
    private static final float MIN_MEANINGFUL_DAMAGE = 0.05F;
    /**
     * Factors multiply per blocking block on a ray: one glass block leaves 45%, two leave about
     * 20%, and one solid block leaves 18%.
     */
    private static final float GLASS_ATTENUATION = 0.45F;
    private static final float WOOD_ATTENUATION = 0.35F;
    private static final float SOLID_ATTENUATION = 0.18F;
    /**
     * Resolved from the level's registry on each spawn; getHolderOrThrow throws if this key is not
     * registered.
     */
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("createcourier", "blast_wave"));
    /**
     * Waves in flight per level. An entry is removed once its list empties or its level belongs to
     * a different server instance.
     */
    private static final Map<ServerLevel, List<BlastWave>> ACTIVE = new HashMap<>();

    private BlastWaveManager() {
    }

    /**
     * Returns the scaled max radius, or 0 with no wave queued when the radius is not positive or
     * the origin has a NaN or infinite component. With radius 4 and a multiplier of 1.5 the front
     * reaches 6 blocks, while peak damage stays 4*5 = 20 because it uses the unscaled radius.
     */
    public static float spawn(ServerLevel level, Entity projectile, Vec3 worldOrigin, float originalRadius) {
        if (originalRadius <= 0.0F || !isFinite(worldOrigin)) {
            return 0.0F;
        }
        float maxRadius = originalRadius * CourierServerConfig.BLAST_WAVE_RADIUS_MULTIPLIER.get().floatValue();
        Holder.Reference<DamageType> type = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DAMAGE_TYPE);
        // A traceable projectile's owner becomes the damage source's causing entity; any other
        // projectile gives none.
        Entity owner = projectile instanceof TraceableEntity traceable ? traceable.getOwner() : null;
        DamageSource source = new DamageSource(type, projectile, owner, worldOrigin);
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>())
                .add(new BlastWave(level, projectile, source, worldOrigin, originalRadius, maxRadius,
                        originalRadius * 5.0F));
        return maxRadius;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        ACTIVE.entrySet().removeIf(entry -> {
            // Drops levels from a server other than the one now ticking, such as a level left from
            // a stopped server in the same process, together with their waves.
            if (entry.getKey().getServer() != event.getServer()) {
                return true;
            }
            // BlastWave.tick returns true once its lifetime ends, which removes that wave here.
            entry.getValue().removeIf(BlastWave::tick);
            return entry.getValue().isEmpty();
        });
    }

    private static boolean isFinite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    /**
     * spaceId is "main" for the level's own blocks or a SableSpace id as a string, and position is
     * BlockPos.asLong, so the same coordinates in different spaces give different keys.
     */
    private record BlockKey(String spaceId, long position) {
    }

    /**
     * space is null for level blocks; otherwise pos is in that space's local block coordinates.
     */
    private record Obstacle(BlockKey key, BlockPos pos, BlockState state,
            CannonProjectileVelocityCompat.SableSpace space) {
    }

    private record Candidate(LivingEntity entity, CannonProjectileVelocityCompat.SableSpace space) {
        Vec3 toWorld(Vec3 local) {
            // A null space means the entity was found in the level itself and its coordinates are
            // already world coordinates.
            return this.space == null ? local : this.space.localToWorld(local);
        }
    }

    private static final class BlastWave {
        private final ServerLevel level;
        private final Entity source;
        private final DamageSource damageSource;
        private final Vec3 origin;
        private final float originalRadius;
        private final float maxRadius;
        private final float maxDamage;
        /**
         * These sets last for the whole wave, so each entity, structure and breakable block is
         * handled at most once per wave.
         */
        private final Set<UUID> affectedEntities = new HashSet<>();
        private final Set<UUID> affectedStructureIds = new HashSet<>();
        /**
         * First state seen for each blocking block. Later rays reuse it even after the block is
         * broken, so a shattered pane keeps attenuating for the rest of this wave.
         */
        private final Map<BlockKey, BlockState> obstacleSnapshots = new HashMap<>();
        private final Set<BlockKey> processedBreakables = new HashSet<>();
        private int age;

        private BlastWave(ServerLevel level, Entity source, DamageSource damageSource, Vec3 origin,
                float originalRadius, float maxRadius, float maxDamage) {
            this.level = level;
            this.source = source;
            this.damageSource = damageSource;
            this.origin = origin;
            this.originalRadius = originalRadius;
            this.maxRadius = maxRadius;
            this.maxDamage = maxDamage;
        }

        /**
         * Radii are taken before and after the increment, so each tick handles the shell
         * (previous, current]. The wave is finished when age reaches 18.
         */
        private boolean tick() {
            float previousRadius = radiusAt(this.age);
            this.age++;
            float currentRadius = radiusAt(this.age);
            processEntities(previousRadius, currentRadius);
            processStructures(previousRadius, currentRadius);
            return this.age >= BlastWaveManager.BLAST_WAVE_LIFETIME_TICKS;
        }

        private float radiusAt(int tick) {
            // Ease-out cubic with t = tick/18: at tick 9, t = 0.5 gives 1 - 0.125 = 87.5% of the
            // max radius, so the front moves fast early and reaches the max exactly at tick 18.
            float progress = Math.clamp(tick / (float) BlastWaveManager.BLAST_WAVE_LIFETIME_TICKS, 0.0F, 1.0F);
            return this.maxRadius * (1.0F - (float) Math.pow(1.0F - progress, 3.0));
        }

        private void processEntities(float previousRadius, float currentRadius) {
            // Padded 2 blocks past the radius for the box query; the exact test below uses each
            // entity's centre distance.
            AABB worldBounds = new AABB(this.origin, this.origin).inflate(currentRadius + 2.0);
            Map<UUID, Candidate> candidates = new LinkedHashMap<>();
            // Level entities are collected first, and putIfAbsent keeps the first Candidate per
            // UUID, so an entity also found through a SableSpace keeps the level's null space.
            collectCandidates(worldBounds, null, candidates);
            for (CannonProjectileVelocityCompat.SableSpace space : CannonProjectileVelocityCompat
                    .sableSpacesIntersecting(this.level, worldBounds)) {
                // Each intersecting space is queried with the box converted into its local frame.
                collectCandidates(space.worldAabbToLocal(worldBounds), space, candidates);
            }

            for (Candidate candidate : candidates.values()) {
                LivingEntity target = candidate.entity();
                if (!target.isAlive() || target == this.source || this.affectedEntities.contains(target.getUUID())) {
                    continue;
                }
                Vec3 worldCenter = candidate.toWorld(target.position().add(0.0, target.getBbHeight() * 0.5, 0.0));
                double distance = this.origin.distanceTo(worldCenter);
                // Only centres inside the shell crossed this tick are hit: with radii 3.0 then
                // 4.2, a centre at 4.0 is hit now and one at 2.5 belonged to an earlier tick.
                if (distance <= previousRadius || distance > currentRadius) {
                    continue;
                }
                // Marked before the threshold check, so an entity whose damage falls under 0.05 is
                // not tried again later in the wave.
                this.affectedEntities.add(target.getUUID());
                float distanceFactor = distanceFalloff(distance);
                float baseDamage = this.maxDamage * distanceFactor;
                // Exposure traces rays that may also break glass and wood between the origin and
                // this entity.
                float coverage = exposure(candidate);
                float damage = baseDamage * coverage;
                if (damage < BlastWaveManager.MIN_MEANINGFUL_DAMAGE) {
                    continue;
                }
                target.hurt(this.damageSource, damage);
                Vec3 push = worldCenter.subtract(this.origin);
                // A centre at the origin gives a zero vector that cannot be normalized, so that
                // entity takes damage but no knockback.
                if (push.lengthSqr() <= 1.0e-8) {
                    continue;
                }
                push = push.normalize().scale(BlastWaveManager.BLAST_WAVE_KNOCKBACK * distanceFactor * coverage);
                Vec3 localPush = candidate.space() == null ? push : candidate.space().worldVectorToLocal(push);
                // A downward component is clamped to zero and a lift of 0.08*coverage is added.
                // hurtMarked makes the server send the new velocity to clients.
                target.push(localPush.x, Math.max(0.0, localPush.y) + 0.08 * coverage, localPush.z);
                target.hurtMarked = true;
            }
        }

        private void processStructures(float previousRadius, float currentRadius) {
            // Only 0.01 of padding, because structure distance is measured to the bounds surface
            // rather than to a centre.
            AABB worldBounds = new AABB(this.origin, this.origin).inflate(currentRadius + 0.01);
            for (CannonProjectileVelocityCompat.SableSpace space : CannonProjectileVelocityCompat
                    .sableSpacesIntersecting(this.level, worldBounds)) {
                if (this.affectedStructureIds.contains(space.id())) {
                    continue;
                }
                Vec3 closestPoint = closestSurfacePoint(this.origin, space.worldBounds());
                double distance = this.origin.distanceTo(closestPoint);
                // The previousRadius > 0 guard lets the first tick take a structure at distance 0,
                // whose bounds contain the origin; otherwise distance <= 0 would skip it on every
                // tick.
                if (distance > currentRadius || previousRadius > 0.0F && distance <= previousRadius) {
                    continue;
                }
                this.affectedStructureIds.add(space.id());
                // If the hit point equals the origin, the push aims at the bounds centre instead,
                // and if that is also the origin, straight up.
                Vec3 direction = closestPoint.subtract(this.origin);
                if (direction.lengthSqr() <= 1.0e-8) {
                    direction = space.worldBounds().getCenter().subtract(this.origin);
                }
                if (direction.lengthSqr() <= 1.0e-8) {
                    direction = new Vec3(0.0, 1.0, 0.0);
                }
                direction = direction.normalize();
                float distanceFactor = distanceFalloff(distance);
                // The structure's own blocks are excluded, so its hull does not shield itself.
                float coverage = traceAttenuation(closestPoint, space.id());
                double areaFactor = projectedAreaFactor(space.worldBounds(), direction);
                double magnitude = Math.min(
                        BlastWaveManager.BLAST_WAVE_STRUCTURE_MAX_IMPULSE,
                        this.originalRadius * BlastWaveManager.BLAST_WAVE_STRUCTURE_IMPULSE_SCALE
                                * distanceFactor * coverage * areaFactor);
                if (!Double.isFinite(magnitude) || magnitude <= 1.0e-6) {
                    continue;
                }
                Vec3 impulse = direction.scale(magnitude);
                CannonProjectileVelocityCompat.StructureImpulseResult result = space
                        .applyImpulseAtWorldPoint(closestPoint, impulse);
                // Logged only when the space returns a result.
                if (result != null) {
                    BlastWaveManager.LOGGER.debug(
                            "[Courier BlastWave Structure] id={} mass={} distance={} attenuation={} impulse={} hitPoint={} com={} angularResponse={}",
                            space.id(), result.mass(), distance, coverage, magnitude, closestPoint,
                            result.centerOfMass(), result.angularResponse());
                }
            }
        }

        private float distanceFalloff(double distance) {
            float normalized = (float) (distance / this.maxRadius);
            // Distances past the max radius give a factor of exactly 0.
            normalized = Math.clamp(normalized, 0.0F, 1.0F);
            return (float) Math.pow(1.0F - normalized, BlastWaveManager.BLAST_WAVE_DAMAGE_FALLOFF);
        }

        private void collectCandidates(AABB bounds, CannonProjectileVelocityCompat.SableSpace space,
                Map<UUID, Candidate> output) {
            List<LivingEntity> entities = this.level.getEntities(EntityTypeTest.forClass(LivingEntity.class), bounds,
                    entity -> entity.isAlive() && entity != this.source);
            for (LivingEntity entity : entities) {
                output.putIfAbsent(entity.getUUID(), new Candidate(entity, space));
            }
        }

        /**
         * Outside the box, per-axis clamping gives the nearest surface point. Inside, clamping
         * returns the point itself, so the point is projected onto the nearest face instead: in a
         * 0..10 box, (1,5,5) has face distances 1,9,5,5,5,5 and maps to (0,5,5). Ties go to the
         * earlier face in the order minX, maxX, minY, maxY, minZ, maxZ, because the comparison is
         * strict.
         */
        private static Vec3 closestSurfacePoint(Vec3 point, AABB bounds) {
            double x = Math.clamp(point.x, bounds.minX, bounds.maxX);
            double y = Math.clamp(point.y, bounds.minY, bounds.maxY);
            double z = Math.clamp(point.z, bounds.minZ, bounds.maxZ);
            boolean inside = point.x >= bounds.minX && point.x <= bounds.maxX
                    && point.y >= bounds.minY && point.y <= bounds.maxY
                    && point.z >= bounds.minZ && point.z <= bounds.maxZ;
            if (!inside) {
                return new Vec3(x, y, z);
            }
            double[] distances = {
                    point.x - bounds.minX,
                    bounds.maxX - point.x,
                    point.y - bounds.minY,
                    bounds.maxY - point.y,
                    point.z - bounds.minZ,
                    bounds.maxZ - point.z
            };
            int nearestFace = 0;
            for (int i = 1; i < distances.length; i++) {
                if (distances[i] < distances[nearestFace]) {
                    nearestFace = i;
                }
            }
            return switch (nearestFace) {
            case 0 -> new Vec3(bounds.minX, point.y, point.z);
            case 1 -> new Vec3(bounds.maxX, point.y, point.z);
            case 2 -> new Vec3(point.x, bounds.minY, point.z);
            case 3 -> new Vec3(point.x, bounds.maxY, point.z);
            case 4 -> new Vec3(point.x, point.y, bounds.minZ);
            default -> new Vec3(point.x, point.y, bounds.maxZ);
            };
        }

        /**
         * Face areas weighted by the direction's components, mapped to 0.7 + 0.1*sqrt(area) and
         * clamped to [0.75, 1.65]. A 3x3x3 box hit along x has area 9 and factor 1.0; a 20x20 face
         * gives 2.7, clipped to 1.65. Each side is at least 0.1, so flat boxes still have area.
         */
        private static double projectedAreaFactor(AABB bounds, Vec3 direction) {
            double xSize = Math.max(0.1, bounds.getXsize());
            double ySize = Math.max(0.1, bounds.getYsize());
            double zSize = Math.max(0.1, bounds.getZsize());
            double projectedArea = Math.abs(direction.x) * ySize * zSize
                    + Math.abs(direction.y) * xSize * zSize
                    + Math.abs(direction.z) * xSize * ySize;
            return Math.clamp(0.7 + Math.sqrt(Math.max(0.0, projectedArea)) * 0.1, 0.75, 1.65);
        }

        /**
         * Averages three rays from the origin to the feet (at most 0.2 up), the centre and the
         * head (at most eye height): one ray through a solid block plus two clear rays gives (0.18
         * + 1 + 1)/3 ≈ 0.73.
         */
        private float exposure(Candidate candidate) {
            LivingEntity entity = candidate.entity();
            double height = Math.max(0.2, entity.getBbHeight());
            Vec3 position = entity.position();
            Vec3 feet = candidate.toWorld(position.add(0.0, Math.min(0.2, height * 0.18), 0.0));
            Vec3 center = candidate.toWorld(position.add(0.0, height * 0.52, 0.0));
            Vec3 head = candidate.toWorld(position.add(0.0, Math.min(height * 0.92, entity.getEyeHeight()), 0.0));
            return (traceAttenuation(feet) + traceAttenuation(center) + traceAttenuation(head)) / 3.0F;
        }

        private float traceAttenuation(Vec3 target) {
            return traceAttenuation(target, null);
        }

        /**
         * The attenuation is computed before any block breaks, so blocks this ray shatters still
         * weaken it. Every call may change the world, including the calls made by exposure and by
         * the structure pass.
         */
        private float traceAttenuation(Vec3 target, UUID excludedSableSpaceId) {
            List<Obstacle> obstacles = new ArrayList<>();
            traceBlocks("main", this.origin, target, obstacles);
            AABB bounds = new AABB(this.origin, target).inflate(0.01);
            for (CannonProjectileVelocityCompat.SableSpace space : CannonProjectileVelocityCompat
                    .sableSpacesIntersecting(this.level, bounds)) {
                if (!space.id().equals(excludedSableSpaceId)) {
                    traceSableBlocks(space, this.origin, target, obstacles);
                }
            }
            float attenuation = 1.0F;
            for (Obstacle obstacle : obstacles) {
                BlockState state = obstacle.state();
                if (BlastWaveManager.isGlass(state)) {
                    attenuation *= BlastWaveManager.GLASS_ATTENUATION;
                } else if (BlastWaveManager.isWood(state)) {
                    attenuation *= BlastWaveManager.WOOD_ATTENUATION;
                } else {
                    attenuation *= BlastWaveManager.SOLID_ATTENUATION;
                }
            }
            for (Obstacle obstacle : obstacles) {
                processBreakable(obstacle);
            }
            return attenuation;
        }

        private void traceBlocks(String spaceId, Vec3 start, Vec3 end, List<Obstacle> output) {
            double distance = start.distanceTo(end);
            if (distance <= 1.0e-6) {
                return;
            }
            // Samples interior points only: a 1.0 block segment gives ceil(1/0.24) = 5 steps and
            // samples at 0.2, 0.4, 0.6 and 0.8 of the way, while a segment of 0.24 or less samples
            // nothing.
            int steps = Math.max(1, (int) Math.ceil(distance / BlastWaveManager.RAY_SAMPLE_STEP));
            Set<BlockKey> visited = new HashSet<>();
            for (int i = 1; i < steps; i++) {
                Vec3 point = start.lerp(end, i / (double) steps);
                BlockPos pos = BlockPos.containing(point);
                BlockKey key = new BlockKey(spaceId, pos.asLong());
                // A block hit by several samples of one ray counts once, but it counts again on
                // each other ray that crosses it.
                if (!visited.add(key)) {
                    continue;
                }
                BlockState state = this.obstacleSnapshots.get(key);
                if (state == null) {
                    state = this.level.getBlockState(pos);
                    VoxelShape shape = state.getCollisionShape(this.level, pos);
                    // clip tests the whole segment against the collision shape, so a partial block
                    // such as a slab counts only if the ray crosses its solid part. Air and misses
                    // are not cached and are read again on later rays.
                    if (state.isAir() || shape.isEmpty() || shape.clip(start, end, pos) == null) {
                        continue;
                    }
                    this.obstacleSnapshots.put(key, state);
                }
                output.add(new Obstacle(key, pos.immutable(), state, null));
            }
        }

        private void traceSableBlocks(CannonProjectileVelocityCompat.SableSpace space, Vec3 worldStart,
                Vec3 worldEnd, List<Obstacle> output) {
            double distance = worldStart.distanceTo(worldEnd);
            if (distance <= 1.0e-6) {
                return;
            }
            int steps = Math.max(1, (int) Math.ceil(distance / BlastWaveManager.RAY_SAMPLE_STEP));
            Set<BlockKey> visited = new HashSet<>();
            Vec3 localStart = space.worldToLocal(worldStart);
            Vec3 localEnd = space.worldToLocal(worldEnd);
            for (int i = 1; i < steps; i++) {
                Vec3 worldPoint = worldStart.lerp(worldEnd, i / (double) steps);
                // Samples outside the structure's world bounds are skipped; the rest are converted
                // to the space's local frame, where clip also uses the local segment ends.
                if (!space.worldBounds().contains(worldPoint)) {
                    continue;
                }
                BlockPos localPos = BlockPos.containing(space.worldToLocal(worldPoint));
                BlockKey key = new BlockKey(space.id().toString(), localPos.asLong());
                if (!visited.add(key)) {
                    continue;
                }
                BlockState state = this.obstacleSnapshots.get(key);
                if (state == null) {
                    state = space.blockState(localPos);
                    VoxelShape shape = state.getCollisionShape(this.level, localPos);
                    if (state.isAir() || shape.isEmpty() || shape.clip(localStart, localEnd, localPos) == null) {
                        continue;
                    }
                    this.obstacleSnapshots.put(key, state);
                }
                output.add(new Obstacle(key, localPos.immutable(), state, space));
            }
        }

        private void processBreakable(Obstacle obstacle) {
            // Each block, solid ones included, is rolled at most once per wave, so wood gets a
            // single 30% chance.
            if (!this.processedBreakables.add(obstacle.key())) {
                return;
            }
            BlockState state = obstacle.state();
            // && binds tighter than ||, so glass always breaks, wood breaks on a 30% roll and
            // other blocks never do.
            boolean shouldBreak = BlastWaveManager.isGlass(state) || BlastWaveManager.isWood(state)
                    && this.level.random.nextFloat() < 0.30F;
            // The live state is read, so a block that is already air is not set again.
            BlockState currentState = obstacle.space() == null ? this.level.getBlockState(obstacle.pos())
                    : obstacle.space().blockState(obstacle.pos());
            if (!shouldBreak || currentState.isAir()) {
                return;
            }
            if (obstacle.space() == null) {
                // UPDATE_ALL notifies neighbours and sends the change to clients.
                this.level.setBlock(obstacle.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            } else {
                obstacle.space().removeBlock(obstacle.pos());
            }
        }
    }

    private static boolean isGlass(BlockState state) {
        // Both full glass blocks and panes use the glass factor and always break.
        return state.is(Tags.Blocks.GLASS_BLOCKS) || state.is(Tags.Blocks.GLASS_PANES);
    }

    private static boolean isWood(BlockState state) {
        return state.is(BlockTags.PLANKS)
                || state.is(BlockTags.LOGS)
                || state.is(BlockTags.WOODEN_SLABS)
                || state.is(BlockTags.WOODEN_STAIRS)
                || state.is(BlockTags.WOODEN_DOORS)
                || state.is(BlockTags.WOODEN_TRAPDOORS)
                || state.is(BlockTags.WOODEN_FENCES)
                || state.is(BlockTags.WOODEN_BUTTONS)
                || state.is(BlockTags.WOODEN_PRESSURE_PLATES)
                || state.is(Tags.Blocks.FENCE_GATES_WOODEN);
    }
}
