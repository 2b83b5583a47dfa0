/*
 * Predicts and draws cannon shell flight paths on the client, for shells already in the air and
 * for shots still sitting loaded in mounted cannons. Each call to update scans the rendered
 * entities, builds a PreFireShot from a cannon's loaded blocks or takes a live projectile's
 * position and motion, runs both through solve's tick-by-tick drag and gravity loop, and publishes
 * the results in the static displayed list. The render event handler then draws each stored path
 * and its impact block outline, while cannonSightSample reuses the same inspection to give a sight
 * its barrel axis and matching prediction. Colours are cached per cannon and per projectile in
 * static maps that ensureWorld clears whenever the client level object changes, so update must run
 * before rendering to keep displayed current.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;
import com.example.blankmod.CannonFireControlResolver;
import com.example.blankmod.CannonProjectileVelocityCompat;
import com.example.blankmod.FireControlComputerItem;
import com.example.blankmod.mixin.CannonProjectileBallisticsAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.IBigCannonBlockEntity;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.BigCannonPropellantBlock;
import rbasamoyai.createbigcannons.munitions.config.DimensionMunitionPropertiesHandler;
import rbasamoyai.createbigcannons.munitions.config.FluidDragHandler;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;

import riftyboi.cbcmodernwarfare.cannon_control.contraption.MountedMediumcannonContraption;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.IMediumcannonBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBlock;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterialProperties;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.AbstractMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;

/**
 * Static-only holder of the client-side trajectory state; all fields are plain statics with no
 * locking, so the methods are meant to be called from the client thread.
 */
final class ArtilleryTrajectoryClient {
    /**
     * Upper bound on simulated ticks per trajectory; at 20 ticks per second this is 20 seconds of
     * flight.
     */
    private static final int MAX_TICKS = 400;
    /**
     * Squared distance limit, equal to 2000 blocks, used both to pick nearby live projectiles and
     * to stop a simulation that has flown too far from its origin.
     */
    private static final double MAX_DISTANCE_SQR = 4_000_000D;
    private static final double CANNON_SELECTION_RANGE = 300.0D;
    /**
     * Fallback style with id 0 for projectiles that have no cannon nearby; newStyle starts
     * numbering at 1, so id 0 never belongs to a real cannon.
     */
    private static final CannonStyle UNKNOWN_STYLE = new CannonStyle(0, 0xFFFFFF);
    /**
     * Style per cannon key from cannonBaseKey, so a cannon keeps its colour across frames while
     * the level stays the same.
     */
    private static final Map<UUID, CannonStyle> CANNON_STYLES = new HashMap<>();
    /**
     * Style per projectile UUID, copied from the nearest cannon the first time the projectile is
     * seen, so the shell keeps its cannon's colour after it flies away.
     */
    private static final Map<UUID, CannonStyle> PROJECTILE_STYLES = new HashMap<>();
    private static final Random COLOR_RANDOM = new Random();

    /**
     * Trajectory of the newest live projectile, or else of the loaded cannon the player is looking
     * at; it is also appended to displayed.
     */
    private static TrajectoryResult active;
    /**
     * Immutable snapshot replaced whole on each update, so the renderer never sees a list that is
     * being filled.
     */
    private static List<TrajectoryResult> displayed = List.of();
    /**
     * Level the style maps belong to; compared by reference in ensureWorld.
     */
    private static Level styledLevel;
    private static int nextCannonId = 1;
    /**
     * Random start hue for the colour sequence, drawn again on each level change so colours differ
     * between sessions.
     */
    private static float sessionHueOffset = COLOR_RANDOM.nextFloat();

    private ArtilleryTrajectoryClient() {
    }

    /**
     * Rebuilds active and displayed from the current level. Cannons are predicted only when their
     * key is bound on the head-slot goggles, is the goggles' sight reference, or is a fire control
     * computer default. During the same pass the youngest airborne projectile within range is
     * tracked. If no such projectile is moving, the aimed loaded cannon is used instead.
     */
    static void update(Minecraft minecraft) {
        // Without a level or player nothing can be simulated, so both outputs are emptied rather
        // than left stale.
        if (minecraft.level == null || minecraft.player == null) {
            active = null;
            displayed = List.of();
            return;
        }
        // Must run before any style lookup so styles from a previous level are never reused.
        ensureWorld(minecraft.level);
        Set<UUID> boundCannons = ArtilleryExpertGogglesItem.bindingKeys(minecraft.player.getItemBySlot(EquipmentSlot.HEAD));
        ArtilleryExpertGogglesItem.CannonReference sightReference =
                ArtilleryExpertGogglesItem.cannonSightReference(minecraft.player.getItemBySlot(EquipmentSlot.HEAD));
        UUID sightKey = sightReference == null ? null : sightReference.key();
        Set<UUID> computerDefaults = FireControlComputerItem.defaultPredictionKeys(minecraft.player);
        AbstractCannonProjectile selected = null;
        // Smallest tickCount seen so far; a lower tickCount means a projectile fired more
        // recently.
        int newestAge = Integer.MAX_VALUE;
        List<TrajectoryResult> results = new ArrayList<>();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof PitchOrientedContraptionEntity cannonEntity
                    && cannonEntity.getContraption() instanceof AbstractMountedCannonContraption) {
                // Computed for every mounted cannon, not just bound ones, so each cannon in view
                // gets its id and colour on first sight.
                CannonStyle style = styleForCannon(cannonEntity);
                if (boundCannons.contains(cannonBaseKey(cannonEntity))
                        || (sightKey != null && sightKey.equals(cannonBaseKey(cannonEntity)))
                        || computerDefaults.contains(cannonBaseKey(cannonEntity))) {
                    // Returns null when the cannon is not fully loaded, so bound but empty cannons
                    // show no path.
                    PreFireShot shot = inspectLoadedCannon(minecraft, cannonEntity);
                    if (shot != null) {
                        addTrajectory(results, solve(minecraft, shot.projectile(), shot.muzzle(),
                                shot.velocity(), true, style));
                    }
                }
            }
            // Projectiles stuck in the ground or further than 2000 blocks are ignored; the strict
            // less-than keeps the first of two equally young projectiles.
            if (entity instanceof AbstractCannonProjectile projectile
                    && !projectile.isInGround()
                    && projectile.distanceToSqr(minecraft.player) <= MAX_DISTANCE_SQR
                    && projectile.tickCount < newestAge) {
                selected = projectile;
                newestAge = projectile.tickCount;
            }
        }
        // A near-zero motion vector (squared length below 1e-6) is treated as no live shot, and
        // the aimed cannon prediction is used instead.
        if (selected != null && selected.getDeltaMovement().lengthSqr() >= 1.0e-6D) {
            active = solve(minecraft, selected, selected.position(), selected.getDeltaMovement(), false,
                    styleForProjectile(minecraft, selected));
        } else {
            PreFireShot preFire = findAimedLoadedCannon(minecraft);
            active = preFire == null ? null : solve(minecraft, preFire.projectile(), preFire.muzzle(),
                    preFire.velocity(), true, preFire.style());
        }
        // Added last, so when active is the same cannon's pre-fire path already in results,
        // addTrajectory drops it as a duplicate.
        addTrajectory(results, active);
        // List.copyOf makes the published list immutable before it replaces the old one.
        displayed = List.copyOf(results);
    }

    static TrajectoryResult active() {
        return active;
    }

    static List<TrajectoryResult> displayed() {
        return displayed;
    }

    /**
     * Gives a cannon sight its muzzle point, barrel direction and the matching pre-fire prediction
     * from displayed. Positions are interpolated with partialTick instead of the fixed 0 used when
     * the shot was built, so the sight follows the barrel smoothly between ticks.
     */
    static CannonSightSample cannonSightSample(Minecraft minecraft, PitchOrientedContraptionEntity cannonEntity, float partialTick) {
        PreFireShot shot = inspectLoadedCannon(minecraft, cannonEntity);
        // When the cannon is not loaded, the fire control resolver snapshot still supplies a
        // muzzle and direction, but there is no prediction to attach.
        if (shot == null) {
            CannonFireControlResolver.Snapshot snapshot = CannonFireControlResolver.resolve(minecraft.level, cannonEntity);
            if (snapshot == null) {
                return null;
            }
            Vec3 barrelForward = snapshot.currentWorldForward();
            Vec3 initialVelocity = barrelForward.scale(snapshot.launchSpeedPerTick()).add(snapshot.platformVelocityPerTick());
            // Refuses a sample when muzzle speed plus platform velocity is effectively zero,
            // because the direction would carry no aim.
            if (initialVelocity.lengthSqr() < 1.0e-10D) {
                return null;
            }
            return new CannonSightSample(snapshot.muzzle(), barrelForward.normalize(), null);
        }
        if (shot.velocity().lengthSqr() < 1.0e-10D) {
            return null;
        }
        TrajectoryResult prediction = null;
        // Matches by cannon id and pre-fire flag, which are the same pair addTrajectory keeps
        // unique, so at most one candidate can match.
        for (TrajectoryResult candidate : displayed) {
            if (candidate.preFire() && candidate.cannonId() == shot.style().id()) {
                prediction = candidate;
                break;
            }
        }
        Vec3 localBase = cannonEntity.toGlobalVector(shot.contraptionBase(), partialTick);
        Vec3 localMuzzle = cannonEntity.toGlobalVector(shot.contraptionMuzzle(), partialTick);
        // The barrel axis runs from the contraption origin to the muzzle point, both in local
        // contraption space, before being passed to SableClientCompat.projectVector.
        Vec3 barrelForward = SableClientCompat.projectVector(minecraft.level, localBase,
                localMuzzle.subtract(localBase));
        // Guards against normalising a zero vector, which would yield NaN components.
        if (barrelForward.lengthSqr() < 1.0e-10D) {
            return null;
        }
        barrelForward = barrelForward.normalize();
        // Moves the point back along the barrel by the same backoff used when the shot was built,
        // 2 blocks for big cannons and 1.5 for medium ones.
        Vec3 muzzle = SableClientCompat.projectToWorld(minecraft.level, localMuzzle)
                .subtract(barrelForward.scale(shot.muzzleBackoff()));
        return new CannonSightSample(muzzle, barrelForward, prediction);
    }

    /**
     * Skips null results and keeps at most one trajectory per cannon id and pre-fire flag, so a
     * cannon can show one pre-fire path and one live path at once.
     */
    private static void addTrajectory(List<TrajectoryResult> results, TrajectoryResult trajectory) {
        if (trajectory == null) {
            return;
        }
        for (TrajectoryResult present : results) {
            if (present.cannonId() == trajectory.cannonId() && present.preFire() == trajectory.preFire()) {
                return;
            }
        }
        results.add(trajectory);
    }

    /**
     * Steps a projectile tick by tick from origin with the given velocity and returns the sampled
     * path, or null if any game call fails. Each tick, drag from the projectile's ballistic
     * properties is scaled by the dimension multiplier plus any fluid drag at the current block.
     * It is multiplied by speed, or speed squared for quadratic drag, and capped at speed so it
     * can never reverse the motion. Example: drag 0.01, multiplier 1, speed 4 and quadratic gives
     * 0.01·4·4 = 0.16 per tick against the motion.
     */
    @SuppressWarnings("unchecked")
    private static TrajectoryResult solve(Minecraft minecraft, AbstractCannonProjectile projectile, Vec3 origin,
                                          Vec3 initialVelocity, boolean preFire, CannonStyle style) {
        try {
            // Works only on projectiles that implement the mixin accessor; any other type throws
            // ClassCastException, which the RuntimeException handler turns into null.
            CannonProjectileBallisticsAccessor accessor = (CannonProjectileBallisticsAccessor) projectile;
            BallisticPropertiesComponent properties = accessor.blankmod$getBallisticProperties();
            double gravity = accessor.blankmod$getDefaultGravity();
            double dimensionDrag = DimensionMunitionPropertiesHandler.getProperties(minecraft.level)
                    .dragMultiplier();
            Vec3 position = origin;
            Vec3 velocity = initialVelocity;
            List<Vec3> points = new ArrayList<>();
            points.add(position);
            boolean collided = false;
            BlockPos impactBlock = null;
            int simulatedTicks = 0;
            for (int tick = 1; tick <= MAX_TICKS; tick++) {
                double speed = velocity.length();
                // A nearly stopped shell would add points without moving, so the loop ends
                // instead.
                if (speed < 1.0e-5D) {
                    break;
                }
                double dragMultiplier = dimensionDrag;
                FluidState fluid = minecraft.level.getFluidState(BlockPos.containing(position));
                if (!fluid.isEmpty()) {
                    dragMultiplier += FluidDragHandler.getFluidDrag(fluid);
                }
                double drag = properties.drag() * dragMultiplier * speed;
                if (properties.isQuadraticDrag()) {
                    drag *= speed;
                }
                drag = Math.min(drag, speed);
                // Net per-tick change: drag opposite the motion plus the signed gravity value on
                // the y axis.
                Vec3 force = velocity.normalize().scale(-drag).add(0.0D, gravity, 0.0D);
                // The next position uses half the force, as a trapezoid step: the average of the
                // old velocity and the velocity after adding the full force.
                Vec3 next = position.add(velocity).add(force.scale(0.5D));
                // The ray from current to next position finds block colliders only; fluids are
                // ignored here and affect drag alone. The projectile is passed as the entity
                // context of the clip.
                BlockHitResult hit = minecraft.level.clip(new ClipContext(position, next,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
                // Set before the hit check, so the tick that ends in a collision still counts
                // toward flightTicks.
                simulatedTicks = tick;
                if (hit.getType() != HitResult.Type.MISS) {
                    // The hit point is passed through SableClientCompat.projectContinuous together
                    // with the segment ends and becomes the final drawn point.
                    position = SableClientCompat.projectContinuous(minecraft.level,
                            position, hit.getLocation(), next);
                    points.add(position);
                    collided = true;
                    impactBlock = hit.getBlockPos().immutable();
                    break;
                }
                position = next;
                velocity = velocity.add(force);
                points.add(position);
                // Distance is measured from the launch origin, not the player, so long shots stop
                // 2000 blocks from the muzzle.
                if (position.distanceToSqr(origin) > MAX_DISTANCE_SQR) {
                    break;
                }
            }
            // There is always at least the origin, so getFirst and getLast never fail; with only
            // one point, impact equals origin and the distance is 0.
            List<Vec3> displayPoints = List.copyOf(points);
            Vec3 displayOrigin = displayPoints.getFirst();
            Vec3 displayImpact = displayPoints.getLast();
            // Ground range ignores height, e.g. origin (0, 64, 0) to impact (30, 10, 40) gives 50.
            double horizontalDistance = Math.hypot(displayImpact.x - displayOrigin.x,
                    displayImpact.z - displayOrigin.z);
            // Launch speed is per tick in blocks, multiplied by 20 to give blocks per second.
            return new TrajectoryResult(displayPoints, displayImpact, collided, simulatedTicks,
                    horizontalDistance, initialVelocity.length() * 20.0D, preFire, style.id(), style.rgb(),
                    impactBlock, origin);
        } catch (RuntimeException ignored) {
            return null;
        } catch (LinkageError ignored) {
            return null;
        }
    }

    /**
     * Picks the loaded cannon that best matches the view direction. The score is the cosine
     * between the look vector and the direction to the cannon, minus 0.00035 per block of
     * distance, and must beat 0.72. Example: dead ahead at 100 blocks scores 1 − 0.035 = 0.965,
     * while a cannon 45° off axis starts near 0.707 and is always rejected.
     */
    private static PreFireShot findAimedLoadedCannon(Minecraft minecraft) {
        Vec3 eye = minecraft.player.getEyePosition();
        Vec3 look = minecraft.player.getLookAngle();
        PreFireShot selected = null;
        double bestScore = 0.72D;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof PitchOrientedContraptionEntity cannonEntity)
                    || !(cannonEntity.getContraption() instanceof AbstractMountedCannonContraption)) {
                continue;
            }
            Vec3 worldPosition = SableClientCompat.projectToWorld(minecraft.level, cannonEntity.position());
            Vec3 toCannon = worldPosition.subtract(eye);
            double distance = toCannon.length();
            // Cannons under 0.1 blocks away are skipped to avoid dividing by a near-zero distance;
            // those over 300 blocks are out of range.
            if (distance < 0.1D || distance > CANNON_SELECTION_RANGE) {
                continue;
            }
            double score = look.dot(toCannon.scale(1.0D / distance)) - distance * 0.00035D;
            // The costly load inspection runs only for candidates that already beat the best
            // score, and an unloaded cannon does not raise the bar.
            if (score > bestScore) {
                PreFireShot candidate = inspectLoadedCannon(minecraft, cannonEntity);
                if (candidate != null) {
                    bestScore = score;
                    selected = candidate;
                }
            }
        }
        return selected;
    }

    @SuppressWarnings("unchecked")
    private static PreFireShot inspectLoadedCannon(Minecraft minecraft, PitchOrientedContraptionEntity cannonEntity) {
        if (cannonEntity.getContraption() instanceof MountedBigCannonContraption) {
            return inspectLoadedBigCannon(minecraft, cannonEntity);
        }
        if (cannonEntity.getContraption() instanceof MountedMediumcannonContraption) {
            return inspectLoadedMediumCannon(minecraft, cannonEntity);
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static PreFireShot inspectLoadedBigCannon(Minecraft minecraft, PitchOrientedContraptionEntity cannonEntity) {
        try {
            MountedBigCannonContraption cannon = (MountedBigCannonContraption) cannonEntity.getContraption();
            Direction direction = cannon.initialOrientation();
            BlockPos cursor = cannon.getStartPos().immutable();
            BlockPos lastBarrel = null;
            float chargePower = 0.0F;
            List<StructureTemplate.StructureBlockInfo> projectileParts = new ArrayList<>();
            ProjectileBlock projectileBlock = null;
            AbstractBigCannonProjectile projectile = null;
            for (int length = 0; length < 256; length++, cursor = cursor.relative(direction)) {
                // Prefers the block entities the contraption already holds and falls back to the
                // client-side lookup only on a miss.
                BlockEntity blockEntity = cannon.presentBlockEntities.get(cursor);
                if (blockEntity == null) {
                    blockEntity = cannon.getBlockEntityClientSide(cursor);
                }
                if (!(blockEntity instanceof IBigCannonBlockEntity cannonBlockEntity)) {
                    break;
                }
                lastBarrel = cursor.immutable();
                StructureTemplate.StructureBlockInfo contained = cannonBlockEntity.cannonBehavior().block();
                Block block = contained.state().getBlock();
                // A block that is both propellant and a projectile part counts as a projectile
                // part, not as charge.
                if (block instanceof BigCannonPropellantBlock propellant
                        && !(block instanceof ProjectileBlock)) {
                    chargePower += propellant.getChargePower(contained);
                } else if (block instanceof ProjectileBlock foundProjectile && projectile == null) {
                    // The first projectile block found decides the completeness check for all
                    // later parts.
                    if (projectileBlock == null) {
                        projectileBlock = foundProjectile;
                    }
                    projectileParts.add(contained);
                    if (projectileBlock.isComplete(projectileParts, direction)) {
                        projectile = projectileBlock.getProjectile(
                                minecraft.level, projectileParts);
                        chargePower += projectile.addedChargePower();
                    }
                }
            }
            // Rejects shots with no projectile, no barrel, or too little charge, e.g. a 2-charge
            // load for a projectile needing 3.
            if (projectile == null || lastBarrel == null || chargePower < projectile.minimumChargePower()) {
                return null;
            }
            Vec3 contraptionBase = Vec3.atCenterOf(BlockPos.ZERO);
            // The muzzle sits two blocks beyond the last barrel block, in contraption-local block
            // coordinates.
            Vec3 contraptionMuzzle = Vec3.atCenterOf(lastBarrel.relative(direction, 2));
            Vec3 localBase = cannonEntity.toGlobalVector(contraptionBase, 0.0F);
            Vec3 localMuzzle = cannonEntity.toGlobalVector(contraptionMuzzle, 0.0F);
            Vec3 forward = SableClientCompat.projectVector(minecraft.level, localBase,
                    localMuzzle.subtract(localBase)).normalize();
            // The muzzle is then moved 2 blocks back along the barrel; the same 2.0 is stored as
            // muzzleBackoff so cannonSightSample repeats it.
            Vec3 muzzle = SableClientCompat.projectToWorld(minecraft.level, localMuzzle)
                    .subtract(forward.scale(2.0D));
            double launchSpeed = CannonProjectileVelocityCompat.measuredOrFallbackSpeed(chargePower);
            // Initial velocity is the barrel direction times launch speed plus the velocity
            // SableClientCompat reports at the muzzle.
            Vec3 velocity = forward.scale(launchSpeed)
                    .add(SableClientCompat.velocityAt(minecraft.level, localMuzzle));
            // The projectile is only a local instance used to read ballistic properties in solve;
            // position and charge are set so it matches the shot.
            projectile.setPos(muzzle);
            projectile.setChargePower(chargePower);
            return new PreFireShot(projectile, muzzle, velocity, forward, contraptionBase, contraptionMuzzle, 2.0D,
                    styleForCannon(cannonEntity));
        } catch (RuntimeException ignored) {
            return null;
        } catch (LinkageError ignored) {
            return null;
        }
    }

    /**
     * Predicts a medium cannon shot only if its start block entity is the breech, its canFire
     * returns true and its input buffer holds medium cannon ammo. The breech is matched by class
     * name and its methods are called through reflection. Speed starts at the material's base
     * speed and gains the per-barrel increase for each barrel that can load the cartridge, up to
     * the material's limit.
     */
    private static PreFireShot inspectLoadedMediumCannon(Minecraft minecraft, PitchOrientedContraptionEntity cannonEntity) {
        try {
            MountedMediumcannonContraption cannon = (MountedMediumcannonContraption) cannonEntity.getContraption();
            BlockPos start = cannon.getStartPos();
            if (start == null) {
                return null;
            }
            BlockEntity startEntity = cannon.presentBlockEntities.get(start);
            if (startEntity == null) {
                startEntity = cannon.getBlockEntityClientSide(start);
            }
            // An exact class-name match, so subclasses of the breech do not pass.
            if (startEntity == null || !startEntity.getClass().getName()
                    .equals("riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlockEntity")) {
                return null;
            }
            Method canFire = startEntity.getClass().getMethod("canFire");
            Method getInputBuffer = startEntity.getClass().getMethod("getInputBuffer");
            // Boolean.TRUE.equals treats a null or non-boolean result as unable to fire.
            if (!Boolean.TRUE.equals(canFire.invoke(startEntity))) {
                return null;
            }
            Object input = getInputBuffer.invoke(startEntity);
            if (!(input instanceof ItemStack cartridge)
                    || !(cartridge.getItem() instanceof MediumcannonAmmoItem ammo)) {
                return null;
            }
            StructureTemplate.StructureBlockInfo startInfo = cannon.getBlocks().get(start);
            if (startInfo == null || !(startInfo.state().getBlock() instanceof MediumcannonBlock cannonBlock)) {
                return null;
            }
            MediumcannonMaterialProperties properties = cannonBlock.getMediumcannonMaterial().properties();
            Direction direction = cannon.initialOrientation();
            BlockPos cursor = start.relative(direction);
            int barrels = 0;
            float speed = properties.baseSpeed();
            // Example: base speed 2, increase 0.5, limit 3 and 5 barrels gives 2 + 3·0.5 = 3.5;
            // barrels four and five add nothing.
            for (int length = 0; length < 256; length++, cursor = cursor.relative(direction)) {
                BlockEntity blockEntity = cannon.presentBlockEntities.get(cursor);
                if (blockEntity == null) {
                    blockEntity = cannon.getBlockEntityClientSide(cursor);
                }
                // The walk ends at the first block that is not a medium cannon part or cannot take
                // this cartridge.
                if (!(blockEntity instanceof IMediumcannonBlockEntity mediumBlockEntity)
                        || !mediumBlockEntity.cannonBehavior().canLoadItem(cartridge)) {
                    break;
                }
                barrels++;
                if (barrels <= properties.maxSpeedIncreases()) {
                    speed += properties.speedIncreasePerBarrel();
                }
            }
            if (barrels <= 0) {
                return null;
            }
            // The projectile is built from a copy of the cartridge stack rather than the stack
            // held in the breech buffer.
            AbstractMediumcannonProjectile projectile = ammo.getMediumcannonProjectile(
                    cartridge.copy(), minecraft.level);
            if (projectile == null) {
                return null;
            }
            Vec3 contraptionBase = Vec3.atCenterOf(BlockPos.ZERO);
            // After the loop, cursor rests on the first non-barrel block, so the muzzle point is
            // one block beyond that.
            Vec3 contraptionMuzzle = Vec3.atCenterOf(cursor.relative(direction));
            Vec3 localBase = cannonEntity.toGlobalVector(contraptionBase, 0.0F);
            Vec3 localMuzzle = cannonEntity.toGlobalVector(contraptionMuzzle, 0.0F);
            Vec3 forward = SableClientCompat.projectVector(minecraft.level, localBase,
                    localMuzzle.subtract(localBase)).normalize();
            // Backed off 1.5 blocks along the barrel, the value stored as muzzleBackoff for medium
            // cannons.
            Vec3 muzzle = SableClientCompat.projectToWorld(minecraft.level, localMuzzle)
                    .subtract(forward.scale(1.5D));
            double launchSpeed = CannonProjectileVelocityCompat.measuredOrFallbackSpeed(speed);
            Vec3 velocity = forward.scale(launchSpeed)
                    .add(SableClientCompat.velocityAt(minecraft.level, localMuzzle));
            projectile.setPos(muzzle);
            // Here the charge field is set to the barrel count rather than a propellant total.
            projectile.setChargePower(barrels);
            return new PreFireShot(projectile, muzzle, velocity, forward, contraptionBase, contraptionMuzzle, 1.5D,
                    styleForCannon(cannonEntity));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Draws every stored path once per frame at the after-particles stage, and only while the
     * player wears the goggles. Paths with fewer than two points are skipped because the strip
     * needs a previous or next point for every vertex.
     */
    static void renderTrajectory(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || displayed.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !ArtilleryGogglesClient.isWearingGoggles(minecraft)) {
            return;
        }
        for (TrajectoryResult trajectory : displayed) {
            if (trajectory.points().size() >= 2) {
                renderTrajectory(minecraft, event, trajectory);
            }
        }
    }

    private static void renderTrajectory(Minecraft minecraft, RenderLevelStageEvent event, TrajectoryResult trajectory) {
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        // A debug line strip joins consecutive vertices, so one strip per trajectory draws the
        // whole curve.
        RenderType lineType = RenderType.debugLineStrip(4.0D);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer vertices = buffers.getBuffer(lineType);
        int rgb = trajectory.rgb();
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        poseStack.pushPose();
        // Points are world coordinates, so the pose is shifted by the negative camera position to
        // make them camera-relative.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        for (int i = 0; i < trajectory.points().size(); i++) {
            Vec3 point = trajectory.points().get(i);
            Vec3 direction;
            // Each vertex normal points to the next point; the last one reuses the direction from
            // the previous point, which needs at least two points.
            if (i + 1 < trajectory.points().size()) {
                direction = trajectory.points().get(i + 1).subtract(point).normalize();
            } else {
                direction = point.subtract(trajectory.points().get(i - 1)).normalize();
            }
            vertices.addVertex(poseStack.last(), (float) point.x, (float) point.y, (float) point.z)
                    .setColor(red, green, blue, 255)
                    .setNormal(poseStack.last(), (float) direction.x, (float) direction.y, (float) direction.z);
        }
        if (trajectory.impactBlock() != null) {
            drawImpactOutline(minecraft, poseStack, buffers, trajectory.impactBlock(),
                    trajectory.localOrigin(), trajectory.impact(), red, green, blue);
        }
        poseStack.popPose();
        // Flushes this trajectory's strip before the next one, so separate paths are not joined
        // into one line.
        buffers.endBatch(lineType);
    }

    /**
     * Draws the 12 edges of the hit block as a wireframe. Each corner is first passed through
     * SableClientCompat.projectContinuous with the path's origin and drawn impact point, so the
     * box is drawn in the same space as the path.
     */
    private static void drawImpactOutline(Minecraft minecraft, PoseStack poseStack,
                                          MultiBufferSource.BufferSource buffers,
                                          BlockPos blockPos, Vec3 localAnchor, Vec3 worldImpact,
                                          int red, int green, int blue) {
        Vec3[] corners = {
                new Vec3(blockPos.getX(), blockPos.getY(), blockPos.getZ()),
                new Vec3(blockPos.getX() + 1, blockPos.getY(), blockPos.getZ()),
                new Vec3(blockPos.getX() + 1, blockPos.getY(), blockPos.getZ() + 1),
                new Vec3(blockPos.getX(), blockPos.getY(), blockPos.getZ() + 1),
                new Vec3(blockPos.getX(), blockPos.getY() + 1, blockPos.getZ()),
                new Vec3(blockPos.getX() + 1, blockPos.getY() + 1, blockPos.getZ()),
                new Vec3(blockPos.getX() + 1, blockPos.getY() + 1, blockPos.getZ() + 1),
                new Vec3(blockPos.getX(), blockPos.getY() + 1, blockPos.getZ() + 1)
        };
        for (int i = 0; i < corners.length; i++) {
            corners[i] = SableClientCompat.projectContinuous(
                    minecraft.level, localAnchor, corners[i], worldImpact);
        }
        // Corner index pairs: the bottom square 0–3, the top square 4–7, then the four vertical
        // edges.
        int[][] edges = {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {0, 4}, {1, 5}, {2, 6}, {3, 7}
        };
        VertexConsumer outline = buffers.getBuffer(RenderType.lines());
        // The lines render type takes separate vertex pairs, so each edge adds exactly two
        // vertices.
        for (int[] edge : edges) {
            addOutlineVertex(outline, poseStack, corners[edge[0]], red, green, blue);
            addOutlineVertex(outline, poseStack, corners[edge[1]], red, green, blue);
        }
        // Flushed right away, while the pose still holds the camera offset.
        buffers.endBatch(RenderType.lines());
    }

    private static void addOutlineVertex(VertexConsumer vertices, PoseStack poseStack, Vec3 point,
                                         int red, int green, int blue) {
        // A fixed upward normal is used for every outline vertex.
        vertices.addVertex(poseStack.last(), (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, 255)
                .setNormal(poseStack.last(), 0.0F, 1.0F, 0.0F);
    }

    /**
     * Returns the colour a projectile inherited from its cannon, cached by projectile UUID. On
     * first sight it takes the nearest mounted cannon within 64 blocks (4096 squared). When no
     * cannon is in range it returns the white unknown style without caching it, so a later call
     * can still find a cannon.
     */
    static CannonStyle styleForProjectile(Minecraft minecraft, Entity projectile) {
        ensureWorld(minecraft.level);
        CannonStyle inherited = PROJECTILE_STYLES.get(projectile.getUUID());
        if (inherited != null) {
            return inherited;
        }
        PitchOrientedContraptionEntity closest = null;
        double closestDistance = 64.0D * 64.0D;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof PitchOrientedContraptionEntity cannonEntity
                    && cannonEntity.getContraption() instanceof AbstractMountedCannonContraption) {
                double distance = cannonEntity.distanceToSqr(projectile);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = cannonEntity;
                }
            }
        }
        if (closest == null) {
            return UNKNOWN_STYLE;
        }
        CannonStyle style = styleForCannon(closest);
        PROJECTILE_STYLES.put(projectile.getUUID(), style);
        return style;
    }

    private static CannonStyle styleForCannon(PitchOrientedContraptionEntity cannon) {
        // Creates a new style only the first time a cannon key appears since the last level
        // change.
        return CANNON_STYLES.computeIfAbsent(cannonBaseKey(cannon), ignored -> newStyle());
    }

    /**
     * Builds a colour key that outlives the contraption entity where possible. A block-entity
     * controller gives a name-based UUID from the dimension and the packed block position, so a
     * rebuilt cannon on the same mount gets the same key. Otherwise the vehicle's UUID is used,
     * and failing that the cannon entity's own UUID.
     */
    private static UUID cannonBaseKey(PitchOrientedContraptionEntity cannon) {
        Object controller = cannon.getController();
        if (controller instanceof BlockEntity blockEntity) {
            String stableLocation = cannon.level().dimension().location() + ":" +
                    blockEntity.getBlockPos().asLong();
            return UUID.nameUUIDFromBytes(stableLocation.getBytes(StandardCharsets.UTF_8));
        }
        if (cannon.getVehicle() != null) {
            return cannon.getVehicle().getUUID();
        }
        return cannon.getUUID();
    }

    /**
     * Gives each new cannon the next id and moves the hue by 0.618034 per id from the session
     * offset. Example: offset 0.1 and id 3 give (0.1 + 2·0.618034) mod 1 = 0.336068. Saturation is
     * random between 0.78 and 0.96, brightness is full, and the mask removes the alpha byte.
     */
    private static CannonStyle newStyle() {
        int id = nextCannonId++;
        float hue = (sessionHueOffset + (id - 1) * 0.618034F) % 1.0F;
        float saturation = 0.78F + COLOR_RANDOM.nextFloat() * 0.18F;
        int rgb = Color.HSBtoRGB(hue, saturation, 1.0F) & 0xFFFFFF;
        return new CannonStyle(id, rgb);
    }

    /**
     * Compares by reference, so any new level object, including a dimension change or reconnect,
     * resets ids, hue offset, both caches and active.
     */
    private static void ensureWorld(Level level) {
        if (styledLevel == level) {
            return;
        }
        styledLevel = level;
        CANNON_STYLES.clear();
        PROJECTILE_STYLES.clear();
        nextCannonId = 1;
        sessionHueOffset = COLOR_RANDOM.nextFloat();
        active = null;
    }

    /**
     * One simulated path: points starts at localOrigin and ends at impact; flightTicks counts
     * simulated ticks; initialSpeed is in blocks per second; impactBlock is null when nothing was
     * hit.
     */
    record TrajectoryResult(List<Vec3> points, Vec3 impact, boolean collided, int flightTicks,
                            double horizontalDistance, double initialSpeed, boolean preFire,
                            int cannonId, int rgb, BlockPos impactBlock, Vec3 localOrigin) {
    }

    /**
     * Everything needed to simulate and later re-aim a loaded shot: the world launch point and
     * velocity, the contraption-local base and muzzle for interpolation, and the backoff distance.
     */
    private record PreFireShot(AbstractCannonProjectile projectile, Vec3 muzzle, Vec3 velocity,
                               Vec3 barrelForward, Vec3 contraptionBase, Vec3 contraptionMuzzle,
                               double muzzleBackoff, CannonStyle style) {
    }

    /**
     * Result of cannonSightSample; prediction is null when the cannon is unloaded or no displayed
     * pre-fire path has its id.
     */
    record CannonSightSample(Vec3 muzzle, Vec3 barrelForward, TrajectoryResult prediction) {
    }

    /**
     * Colour identity of one cannon: id is unique per level since the last reset, and rgb holds
     * the colour without alpha.
     */
    record CannonStyle(int id, int rgb) {
    }
}
