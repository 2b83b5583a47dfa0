/*
 * Tracks a smoothed camera pose that sits just ahead of a mounted cannon's muzzle and looks along
 * its barrel. Each update call takes a sight sample for the cannon, or, when none comes back,
 * walks the contraption's blocks along its initial orientation to estimate the barrel end. The
 * muzzle, barrel direction and optional impact point then go to setPose. setPose blends the stored
 * position and rotation toward that target and derives forward, up, yaw, pitch and roll from the
 * blended rotation, which the getters expose.
 */
package com.example.blankmod.client;

import com.example.blankmod.ArtilleryExpertGogglesItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

final class CannonSightCameraState {
    // Rate of the exponential camera follower. Higher = stiffer/snappier,
    // lower = softer.
    private static final double SMOOTH_RESPONSE_PER_SECOND = 30.0D;

    private final ArtilleryExpertGogglesItem.CannonReference reference;
    private final ClientLevel level;
    private Vec3 position;
    private Vec3 muzzlePosition;
    private Vec3 forward;
    private Vec3 up;
    private float yaw;
    private float pitch;
    private float roll;
    private Vec3 predictionImpact;
    /**
     * Smoothed orientation kept across frames and slerped in place toward each new target. Forward
     * and up are both read back from it.
     */
    private final Quaternionf workRotation = new Quaternionf();
    /**
     * System.nanoTime of the previous setPose, used only to compute the frame delta once a pose
     * exists.
     */
    private long lastFrameNanos;

    CannonSightCameraState(ArtilleryExpertGogglesItem.CannonReference reference, ClientLevel level) {
        this.reference = reference;
        this.level = level;
    }

    /**
     * Returns false without touching state when the client level differs from the one captured at
     * construction, or when the barrel direction is too short to normalize.
     */
    boolean update(Minecraft minecraft, PitchOrientedContraptionEntity cannon, float partialTicks) {
        if (minecraft.level != this.level) {
            return false;
        }

        ArtilleryTrajectoryClient.CannonSightSample sample =
            ArtilleryTrajectoryClient.cannonSightSample(minecraft, cannon, partialTicks);
        if (sample != null) {
            Vec3 barrelForward = sample.barrelForward();
            if (barrelForward.lengthSqr() < 1.0E-10D) {
                return false;
            }
            barrelForward = barrelForward.normalize();
            this.setPose(
                cannon,
                partialTicks,
                sample.muzzle(),
                barrelForward,
                sample.prediction() == null ? null : sample.prediction().impact()
            );
            return true;
        }

        // A null sample falls back to a geometric estimate, which carries no impact point.
        return this.updateUnloaded(cannon, partialTicks);
    }

    private boolean updateUnloaded(PitchOrientedContraptionEntity cannon, float partialTicks) {
        if (!(cannon.getContraption() instanceof AbstractMountedCannonContraption mountedCannon)) {
            return false;
        }
        BlockPos startPos = mountedCannon.getStartPos();
        if (startPos == null) {
            return false;
        }

        // Steps from the start block along initialOrientation while the contraption holds a block
        // there, capped at 256 steps. With blocks at start, start+1 and start+2, last ends as
        // start+2, and the muzzle is taken at the centre of start+3.
        BlockPos current = startPos;
        BlockPos last = startPos;
        Direction initialOrientation = mountedCannon.initialOrientation();
        int max = 256;
        while (max-- > 0 && mountedCannon.getBlocks().containsKey(current)) {
            last = current;
            current = current.relative(initialOrientation);
        }

        // The barrel line runs from the centre of the local origin block, not from startPos, to
        // the block past the last one.
        Vec3 startWorld = cannon.toGlobalVector(Vec3.atCenterOf(BlockPos.ZERO), partialTicks);
        Vec3 endWorld = cannon.toGlobalVector(Vec3.atCenterOf(last.relative(initialOrientation)), partialTicks);
        Vec3 barrelForward = SableClientCompat.projectVector(this.level, startWorld, endWorld.subtract(startWorld));
        if (barrelForward.lengthSqr() < 1.0E-10D) {
            return false;
        }
        barrelForward = barrelForward.normalize();

        Vec3 muzzle = SableClientCompat.projectToWorld(this.level, endWorld);
        this.setPose(cannon, partialTicks, muzzle, barrelForward, null);
        return true;
    }

    private void setPose(
        PitchOrientedContraptionEntity cannon,
        float partialTicks,
        Vec3 muzzle,
        Vec3 barrelForward,
        Vec3 impact
    ) {
        Vec3 targetUp = this.cannonUp(cannon, partialTicks, barrelForward);
        // Forward (0,0,1) gives yaw 0, and (-1,0,0) gives atan2(1,0) = 90. Pitch is negated, so a
        // barrel raised 30 degrees, with y 0.5 and horizontal length about 0.866, yields -30.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-barrelForward.x, barrelForward.z));
        float targetPitch = (float) -Math.toDegrees(Math.atan2(
            barrelForward.y,
            Math.sqrt(barrelForward.x * barrelForward.x + barrelForward.z * barrelForward.z)
        ));
        float targetRoll = cameraRoll(barrelForward, targetUp);

        Quaternionf targetRotation = new Quaternionf().rotationYXZ(
            (float) Math.PI - (float) Math.toRadians(targetYaw),
            -(float) Math.toRadians(targetPitch),
            -(float) Math.toRadians(targetRoll)
        );

        // The camera target sits 0.1 block ahead of the muzzle along the barrel.
        Vec3 targetPosition = muzzle.add(barrelForward.scale(0.1D));
        long now = System.nanoTime();

        // The first pose snaps straight to the target so there is nothing to blend from.
        if (!this.initialized()) {
            this.position = targetPosition;
            this.workRotation.set(targetRotation);
        } else {
            // Frame-rate independent exponential smoothing toward the target pose.
            double dtSeconds = Math.min(0.1D, Math.max(0.0D, (now - this.lastFrameNanos) / 1.0E9D));
            double blend = 1.0D - Math.exp(-SMOOTH_RESPONSE_PER_SECOND * dtSeconds);
            this.position = this.position.lerp(targetPosition, blend);
            this.workRotation.slerp(targetRotation, (float) blend).normalize();
        }
        this.lastFrameNanos = now;
        this.muzzlePosition = muzzle;

        // Outputs come from the smoothed rotation rather than the target, so the forward, up and
        // angle values all lag together.
        Vector3f forward = new Vector3f(0.0F, 0.0F, -1.0F).rotate(this.workRotation);
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(this.workRotation);
        Vec3 forwardVec = new Vec3(forward.x, forward.y, forward.z).normalize();
        Vec3 upVec = new Vec3(up.x, up.y, up.z).normalize();
        this.forward = forwardVec;
        this.up = upVec;
        this.yaw = (float) Math.toDegrees(Math.atan2(-forwardVec.x, forwardVec.z));
        this.pitch = (float) -Math.toDegrees(Math.atan2(
            forwardVec.y,
            Math.sqrt(forwardVec.x * forwardVec.x + forwardVec.z * forwardVec.z)
        ));
        this.roll = cameraRoll(forwardVec, upVec);
        this.predictionImpact = impact;
    }

    private Vec3 cannonUp(PitchOrientedContraptionEntity cannon, float partialTicks, Vec3 barrelForward) {
        Vec3 localOrigin = cannon.toGlobalVector(Vec3.atCenterOf(BlockPos.ZERO), partialTicks);
        Vec3 localUpReference = cannon.toGlobalVector(Vec3.atCenterOf(BlockPos.ZERO).add(0.0D, 1.0D, 0.0D), partialTicks);
        Vec3 cannonUp = SableClientCompat.projectVector(this.level, localOrigin, localUpReference.subtract(localOrigin));
        // Removes the part of the cannon's up that lies along the barrel, leaving a vector
        // perpendicular to forward.
        cannonUp = cannonUp.subtract(barrelForward.scale(cannonUp.dot(barrelForward)));
        if (cannonUp.lengthSqr() < 1.0E-10D) {
            // Used when the cannon's up is parallel to the barrel. It is world Y unless the barrel
            // is nearly vertical, then world Z, and it is projected the same way.
            Vec3 fallback = Math.abs(barrelForward.y) < 0.99D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(0.0D, 0.0D, 1.0D);
            cannonUp = fallback.subtract(barrelForward.scale(fallback.dot(barrelForward)));
        }
        return cannonUp.normalize();
    }

    /**
     * Builds a reference right and up frame around the direction from world up, then returns the
     * signed angle of cannonUp about that direction. It gives 0 when cannonUp matches the
     * reference up, and 90 when it matches right.
     */
    private static float cameraRoll(Vec3 barrelForward, Vec3 cannonUp) {
        Vec3 worldUp = Math.abs(barrelForward.y) < 0.99D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(0.0D, 0.0D, 1.0D);
        Vec3 right = barrelForward.cross(worldUp).normalize();
        Vec3 up = right.cross(barrelForward).normalize();
        return (float) Math.toDegrees(Math.atan2(cannonUp.dot(right), cannonUp.dot(up)));
    }

    ArtilleryExpertGogglesItem.CannonReference reference() {
        return this.reference;
    }

    ClientLevel level() {
        return this.level;
    }

    Vec3 position() {
        return this.position;
    }

    Vec3 muzzlePosition() {
        return this.muzzlePosition;
    }

    Vec3 forward() {
        return this.forward;
    }

    Vec3 up() {
        return this.up;
    }

    float yaw() {
        return this.yaw;
    }

    float pitch() {
        return this.pitch;
    }

    float roll() {
        return this.roll;
    }

    Vec3 predictionImpact() {
        return this.predictionImpact;
    }

    /**
     * setPose assigns all three together, so this is true from the first successful update on.
     */
    boolean initialized() {
        return this.position != null && this.forward != null && this.up != null;
    }
}
