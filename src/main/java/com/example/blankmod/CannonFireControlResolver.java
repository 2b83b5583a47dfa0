/*
 * Reads a mounted cannon's current state into an immutable Snapshot for fire control: muzzle
 * position, launch speed, platform velocity, gravity, drag and aim angles. Entry points start from
 * a controller block position or a goggles cannon reference. A reflective getContraption call
 * leads to resolve(Level, PitchOrientedContraptionEntity), which dispatches on contraption type to
 * one of three resolvers. Each resolver walks the barrel forward from the breech, derives a speed
 * or charge, builds a projectile and hands off to snapshot, which projects positions and axes into
 * world space. The resolvers catch their failures and return null rather than throwing.
 */
package com.example.blankmod;

import com.example.blankmod.mixin.CannonProjectileBallisticsAccessor;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialProperties;
import rbasamoyai.createbigcannons.cannons.big_cannons.IBigCannonBlockEntity;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.BigCannonPropellantBlock;
import rbasamoyai.createbigcannons.munitions.config.DimensionMunitionPropertiesHandler;

import riftyboi.cbcmodernwarfare.cannon_control.contraption.MountedMediumcannonContraption;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.IMediumcannonBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBlock;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterialProperties;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.AbstractMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;

public final class CannonFireControlResolver {
    private CannonFireControlResolver() {}

    /**
     * Asks the block entity at controllerPos for getContraption by reflection, so any controller
     * class with a public no-arg method of that name works. Returns null if there is no block
     * entity, if the result is not a pitch-oriented entity carrying a mounted cannon contraption,
     * or if the lookup throws, for example NoSuchMethodException when the method is absent.
     */
    public static Snapshot resolve(Level level, BlockPos controllerPos) {
        BlockEntity controller = level.getBlockEntity(controllerPos);
        if (controller == null) {
            return null;
        }
        try {
            Object contraption = controller.getClass().getMethod("getContraption").invoke(controller);
            if (!(contraption instanceof PitchOrientedContraptionEntity cannon)
                    || !(cannon.getContraption() instanceof AbstractMountedCannonContraption)) {
                return null;
            }
            return resolve(level, cannon);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // The controller is looked up reflectively; any failure means no usable cannon.
            return null;
        }
    }

    /**
     * Rejects references whose binding is not available, then decodes reference.position() as a
     * packed BlockPos long and resolves from that controller position.
     */
    public static Snapshot resolve(Level level, ArtilleryExpertGogglesItem.CannonReference reference) {
        if (!ArtilleryExpertGogglesItem.isBindingAvailable(level, reference))
            return null;
        return resolve(level, BlockPos.of(reference.position()));
    }

    /**
     * Applies the same test as resolve(Level, BlockPos) but never walks the barrel or builds a
     * projectile. It can therefore report a cannon as connected that resolve would still reject,
     * such as one with an empty breech.
     */
    public static boolean isConnected(Level level, BlockPos controllerPos) {
        BlockEntity controller = level.getBlockEntity(controllerPos);
        if (controller == null) return false;
        try {
            Object contraption = controller.getClass().getMethod("getContraption").invoke(controller);
            return contraption instanceof PitchOrientedContraptionEntity cannon
                    && cannon.getContraption() instanceof AbstractMountedCannonContraption;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) { return false; }
    }

    /**
     * Tries the big cannon, autocannon and medium cannon contraption types in that order; the
     * first match decides, and any other type yields null.
     */
    public static Snapshot resolve(Level level, PitchOrientedContraptionEntity cannon) {
        if (cannon.getContraption() instanceof MountedBigCannonContraption big)
            return resolveBig(level, cannon, big);
        if (cannon.getContraption() instanceof MountedAutocannonContraption ac)
            return resolveAutocannon(level, cannon, ac);
        if (cannon.getContraption() instanceof MountedMediumcannonContraption mc)
            return resolveMedium(level, cannon, mc);
        return null;
    }

    /**
     * Requires a breech whose class name contains AutocannonBreech and whose canFire returns true.
     * Its input buffer must be a Deque whose first element is a non-empty autocannon cartridge;
     * only that first cartridge is inspected.
     */
    private static Snapshot resolveAutocannon(Level level, PitchOrientedContraptionEntity entity,
            MountedAutocannonContraption cannon) {
        try {
            BlockPos startPos = cannon.getStartPos();
            if (startPos == null) return null;
            Object breech = cannon.presentBlockEntities.get(startPos);
            if (breech == null || !breech.getClass().getName().contains("AutocannonBreech")) return null;
            if (!Boolean.TRUE.equals(breech.getClass().getMethod("canFire").invoke(breech))) return null;
            Object bufferObject = breech.getClass().getMethod("getInputBuffer").invoke(breech);
            if (!(bufferObject instanceof Deque<?> buffer)
                    || !(buffer.peekFirst() instanceof ItemStack cartridge)
                    || cartridge.isEmpty()
                    || !(cartridge.getItem() instanceof AutocannonAmmoItem ammo)) return null;

            var startInfo = cannon.getBlocks().get(startPos);
            if (startInfo == null || !(startInfo.state().getBlock() instanceof AutocannonBlock cannonBlock)) return null;
            AutocannonMaterialProperties properties = cannonBlock.getAutocannonMaterial().properties();
            Direction fwd = cannon.initialOrientation();
            BlockPos pos = startPos.relative(fwd);
            int barrels = 0;
            float muzzleSpeed = properties.baseSpeed();
            // Counts barrel blocks forward from the breech, stopping at the first position with no
            // autocannon block entity or whose behavior refuses the cartridge, and at 256 at most.
            // Speed starts at the material base and gains one increment per barrel up to
            // maxSpeedIncreases: base 1.0, increment 0.5, cap 3 and five barrels give 1.0 + 3 ×
            // 0.5 = 2.5.
            for (int i = 0; i < 256; i++) {
                Object be = cannon.presentBlockEntities.get(pos);
                if (be == null || !be.getClass().getName().contains("Autocannon")) break;
                Object behavior = be.getClass().getMethod("cannonBehavior").invoke(be);
                if (!Boolean.TRUE.equals(behavior.getClass().getMethod("canLoadItem", ItemStack.class)
                        .invoke(behavior, cartridge))) break;
                barrels++;
                if (barrels <= properties.maxSpeedIncreases()) muzzleSpeed += properties.speedIncreasePerBarrel();
                pos = pos.relative(fwd);
            }
            // A breech with no accepting barrel in front of it yields null.
            if (barrels <= 0) return null;
            // The projectile is built from a copy of the cartridge, so the buffered stack itself
            // is not passed on.
            AbstractAutocannonProjectile projectile = ammo.getAutocannonProjectile(cartridge.copy(), level);
            if (projectile == null) return null;
            // After the loop, pos is the first non-barrel position, so the muzzle reference sits
            // one block beyond it, two blocks past the last barrel. The unprojected point goes to
            // the projectile and the platform-velocity lookup; the projected one becomes the
            // snapshot's muzzle.
            Vec3 localMuzzle = entity.toGlobalVector(Vec3.atCenterOf(pos.relative(fwd)), 0.0F);
            Vec3 muzzlePosition = CannonProjectileVelocityCompat.projectToWorld(level, localMuzzle);
            projectile.setPos(localMuzzle);
            // The ammunition shown is a single-item copy of the cartridge, and the propellant
            // count is always zero for this cannon type.
            return snapshot(level, entity, projectile, localMuzzle, muzzlePosition, muzzleSpeed, cartridge.copyWithCount(1), "CBC/NeoWarfare 机炮", 0);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Walks forward from the start position through consecutive big cannon block entities, at most
     * 256, reading the block each one holds. Propellant blocks add their charge power and raise
     * the count. Projectile blocks are collected until the first one's isComplete accepts the
     * gathered list; that list then yields the projectile, which adds its own charge power.
     * Propellant found after the projectile still counts, while later projectile blocks are
     * ignored.
     */
    private static Snapshot resolveBig(Level level, PitchOrientedContraptionEntity entity,
            MountedBigCannonContraption cannon) {
        try {
            Direction fwd = cannon.initialOrientation();
            BlockPos pos = cannon.getStartPos().immutable();
            float charge = 0.0F;
            int propellant = 0;
            BlockPos barrel = null;
            AbstractBigCannonProjectile projectile = null;
            ItemStack icon = ItemStack.EMPTY;
            ProjectileBlock<?> projectileBlock = null;
            List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
            for (int i = 0; i < 256; i++, pos = pos.relative(fwd)) {
                BlockEntity be = cannon.presentBlockEntities.get(pos);
                if (!(be instanceof IBigCannonBlockEntity cannonBe)) break;
                barrel = pos.immutable();
                var info = cannonBe.cannonBehavior().block();
                var block = info.state().getBlock();
                // The ProjectileBlock exclusion keeps a block that is both kinds on the projectile
                // branch.
                if (block instanceof BigCannonPropellantBlock pb && !(block instanceof ProjectileBlock)) {
                    charge += pb.getChargePower(info);
                    propellant++;
                } else if (block instanceof ProjectileBlock<?> found && projectile == null) {
                    if (projectileBlock == null) {
                        projectileBlock = found;
                    }
                    blocks.add(info);
                    // The first projectile block's item becomes the ammunition icon.
                    if (icon.isEmpty()) icon = block.asItem().getDefaultInstance();
                    if (projectileBlock.isComplete(blocks, fwd)) {
                        projectile = projectileBlock.getProjectile(level, blocks);
                        charge += projectile.addedChargePower();
                    }
                }
            }
            // Returns null when no projectile was completed, no cannon block was walked, or the
            // total charge is below the projectile's minimum. Example: two propellant blocks of
            // 1.0 each plus 0.5 added by the projectile total 2.5, which fails a minimum of 3.0.
            if (projectile == null || barrel == null || charge < projectile.minimumChargePower()) return null;
            // The muzzle reference is two blocks past the last cannon block walked.
            Vec3 localMuzzle = entity.toGlobalVector(Vec3.atCenterOf(barrel.relative(fwd, 2)), 0.0F);
            Vec3 muzzlePosition = CannonProjectileVelocityCompat.projectToWorld(level, localMuzzle);
            projectile.setPos(localMuzzle);
            // The summed charge is set on the projectile and is also passed to snapshot as its
            // speed-per-tick argument.
            projectile.setChargePower(charge);
            return snapshot(level, entity, projectile, localMuzzle, muzzlePosition, charge, icon, "CBC 大炮", propellant);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Accepts only a breech of exactly the named medium cannon breech class, with canFire true.
     * Its input buffer must be a single ItemStack of medium cannon ammo rather than a queue.
     */
    private static Snapshot resolveMedium(Level level, PitchOrientedContraptionEntity entity,
            MountedMediumcannonContraption cannon) {
        try {
            BlockPos startPos = cannon.getStartPos();
            if (startPos == null) return null;
            BlockEntity breech = cannon.presentBlockEntities.get(startPos);
            if (breech == null || !breech.getClass().getName().equals(
                    "riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlockEntity")) return null;
            if (!Boolean.TRUE.equals(breech.getClass().getMethod("canFire").invoke(breech))) return null;
            Object buffer = breech.getClass().getMethod("getInputBuffer").invoke(breech);
            if (!(buffer instanceof ItemStack cartridge)
                    || !(cartridge.getItem() instanceof MediumcannonAmmoItem ammo)) return null;
            var startInfo = cannon.getBlocks().get(startPos);
            if (startInfo == null || !(startInfo.state().getBlock() instanceof MediumcannonBlock cannonBlock)) return null;
            MediumcannonMaterialProperties properties = cannonBlock.getMediumcannonMaterial().properties();
            Direction fwd = cannon.initialOrientation();
            BlockPos pos = startPos.relative(fwd);
            int barrels = 0;
            float muzzleSpeed = properties.baseSpeed();
            // Counts barrels and builds speed by the autocannon rule: one increment per accepting
            // barrel up to maxSpeedIncreases. It stops at the first position with no medium cannon
            // block entity or one that refuses the cartridge, at 256 at most, and leaves pos at
            // the first non-barrel position.
            for (int i = 0; i < 256; i++, pos = pos.relative(fwd)) {
                BlockEntity be = cannon.presentBlockEntities.get(pos);
                if (!(be instanceof IMediumcannonBlockEntity mc)
                        || !mc.cannonBehavior().canLoadItem(cartridge)) break;
                barrels++;
                if (barrels <= properties.maxSpeedIncreases()) muzzleSpeed += properties.speedIncreasePerBarrel();
            }
            if (barrels <= 0) return null;
            AbstractMediumcannonProjectile projectile = ammo.getMediumcannonProjectile(cartridge.copy(), level);
            if (projectile == null) return null;
            Vec3 localMuzzle = entity.toGlobalVector(Vec3.atCenterOf(pos.relative(fwd)), 0.0F);
            Vec3 muzzlePosition = CannonProjectileVelocityCompat.projectToWorld(level, localMuzzle);
            projectile.setPos(localMuzzle);
            // Charge power is set to the barrel count, e.g. 4 for four accepting barrels.
            projectile.setChargePower(barrels);
            return snapshot(level, entity, projectile, localMuzzle, muzzlePosition, muzzleSpeed, cartridge.copyWithCount(1), "NeoWarfare 中型炮", 0);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Combines the projectile's ballistic data with the contraption's pose. Yaw and negated pitch
     * become a local forward unit vector (x = -sin(az)·cos(el), y = sin(el), z = cos(az)·cos(el)),
     * which is projected and turned back into world angles. Example: yaw 90 and pitch -30 give
     * elevation 30 and forward (-0.866, 0.5, 0). Then atan2(0.866, 0) = 90° and asin(0.5) = 30°
     * recover those angles when the projection leaves the vector unchanged.
     */
    private static Snapshot snapshot(Level level, PitchOrientedContraptionEntity cannon,
            AbstractCannonProjectile projectile, Vec3 localMuzzleReference,
            Vec3 muzzlePosition, double muzzleSpeedPerTick,
            ItemStack ammunition, String cannonType, int propellantCount) {
        // The cast assumes the projectile implements the mixin accessor; a ClassCastException here
        // is a RuntimeException and is caught by the calling resolver.
        CannonProjectileBallisticsAccessor accessor = (CannonProjectileBallisticsAccessor) projectile;
        var ballistics = accessor.blankmod$getBallisticProperties();
        // Projections use the cannon entity's own level, while the dimension drag multiplier below
        // is read from the level passed in.
        Level contraptionLevel = cannon.level();
        Vec3 platformVelocity = CannonProjectileVelocityCompat.platformVelocity(contraptionLevel, localMuzzleReference);
        Vec3 cannonPosition = CannonProjectileVelocityCompat.projectToWorld(
                contraptionLevel, cannon.position());
        double cannonAzimuth = cannon.getYRot();
        double cannonElevation = -cannon.getXRot();
        double azimuth = Math.toRadians(cannonAzimuth);
        double elevation = Math.toRadians(cannonElevation);
        Vec3 localForward = new Vec3(-Math.sin(azimuth) * Math.cos(elevation),
                Math.sin(elevation), Math.cos(azimuth) * Math.cos(elevation));
        Vec3 worldForward = CannonProjectileVelocityCompat.projectVectorToWorld(
                contraptionLevel, cannon.position(), localForward);
        // A projection that collapses to near-zero length falls back to the unprojected vector, so
        // normalize never runs on zero.
        if (worldForward.lengthSqr() <= 1.0E-10) worldForward = localForward;
        worldForward = worldForward.normalize();
        double currentAzimuth = Math.toDegrees(Math.atan2(-worldForward.x, worldForward.z));
        double currentElevation = Math.toDegrees(Math.asin(Math.clamp(worldForward.y, -1.0, 1.0)));
        // The three projected unit axes let worldAimToLocal map world directions back into the
        // cannon's frame.
        Vec3 localXAxisWorld = projectedUnitAxis(contraptionLevel, cannon.position(),
                new Vec3(1.0D, 0.0D, 0.0D));
        Vec3 localYAxisWorld = projectedUnitAxis(contraptionLevel, cannon.position(),
                new Vec3(0.0D, 1.0D, 0.0D));
        Vec3 localZAxisWorld = projectedUnitAxis(contraptionLevel, cannon.position(),
                new Vec3(0.0D, 0.0D, 1.0D));
        // The resolver's speed value goes through measuredOrFallbackSpeed before it is stored as
        // the launch speed.
        double launchSpeedPerTick = CannonProjectileVelocityCompat.measuredOrFallbackSpeed(muzzleSpeedPerTick);
        // Stores both the world angles derived from worldForward and the cannon's raw yaw and
        // elevation, so callers can compare aim in either frame.
        return new Snapshot(muzzlePosition,
                cannonPosition,
                launchSpeedPerTick,
                platformVelocity,
                accessor.blankmod$getDefaultGravity(),
                ballistics.drag(), ballistics.isQuadraticDrag(),
                DimensionMunitionPropertiesHandler.getProperties(level).dragMultiplier(),
                ammunition, cannonType, currentAzimuth, currentElevation, cannonAzimuth, cannonElevation,
                worldForward, localXAxisWorld, localYAxisWorld, localZAxisWorld, propellantCount);
    }

    /**
     * Projects one local unit axis; a near-zero result falls back to the local axis, and anything
     * else is normalized.
     */
    private static Vec3 projectedUnitAxis(Level level, Position origin, Vec3 localAxis) {
        Vec3 world = CannonProjectileVelocityCompat.projectVectorToWorld(level, origin, localAxis);
        return world.lengthSqr() <= 1.0E-10 ? localAxis : world.normalize();
    }

    /**
     * @param currentAzimuthDegrees world azimuth of the current cannon aim.
     * @param currentElevationDegrees world elevation of the current cannon aim.
     * @param currentLocalAzimuthDegrees locally resolved actuator azimuth.
     * @param localXAxisWorld this local axis' world direction.
     * @param launchSpeedPerTick launch speed per tick.
     */
    public record Snapshot(Vec3 muzzle,
                           Vec3 cannonPosition,
                           double launchSpeedPerTick,
                           Vec3 platformVelocityPerTick,
                           double gravityPerTick,
                           double drag,
                           boolean quadraticDrag,
                           double dimensionDrag,
                           ItemStack ammunition,
                           String cannonType,
                           double currentAzimuthDegrees,
                           double currentElevationDegrees,
                           double currentLocalAzimuthDegrees,
                           double currentLocalElevationDegrees,
                           Vec3 currentWorldForward,
                           Vec3 localXAxisWorld,
                           Vec3 localYAxisWorld,
                           Vec3 localZAxisWorld,
                           int propellantCount) {
        /**
         * Converts per-tick speed at 20 ticks per second, so 2.5 per tick becomes 50 per second.
         */
        public double muzzleSpeedPerSecond() { return launchSpeedPerTick * 20.0D; }

        /**
         * Builds the world unit vector with the same formula as snapshot and dots it with the
         * stored world directions of the local X, Y and Z axes to get its local components. Those
         * components are converted back to angles. If the axes equal the world axes, the input
         * angles come back unchanged; a near-zero local vector returns the world angles as given.
         */
        public AimAngles worldAimToLocal(double worldAzimuthDegrees, double worldElevationDegrees) {
            double azimuth = Math.toRadians(worldAzimuthDegrees);
            double elevation = Math.toRadians(worldElevationDegrees);
            Vec3 world = new Vec3(-Math.sin(azimuth) * Math.cos(elevation),
                    Math.sin(elevation), Math.cos(azimuth) * Math.cos(elevation));
            Vec3 local = new Vec3(world.dot(localXAxisWorld), world.dot(localYAxisWorld), world.dot(localZAxisWorld));
            if (local.lengthSqr() <= 1.0E-10) return new AimAngles(worldAzimuthDegrees, worldElevationDegrees);
            local = local.normalize();
            double localAzimuth = Math.toDegrees(Math.atan2(-local.x, local.z));
            return new AimAngles(localAzimuth, Math.toDegrees(Math.asin(Math.clamp(local.y, -1.0, 1.0))));
        }
    }

    /**
     * Azimuth and elevation in degrees, in whichever frame the producer used.
     */
    public record AimAngles(double azimuthDegrees, double elevationDegrees) {}
}
