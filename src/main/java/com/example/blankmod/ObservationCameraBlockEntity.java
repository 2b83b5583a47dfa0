/*
 * Tracks a locked target structure from a camera module mounted on a structure and turns the
 * bearing into four directional redstone strengths. captureInstallation records the host
 * structure, the dimension and the local axes. cameraPose maps those through the host's SableSpace
 * into world space on every call and applies the current pan. Each server tick clamps the pan,
 * measures horizontal and vertical angles to the target's bounds centre, and updates the outputs.
 * These go out through block faces or, in INFINITE mode, through CourierWirelessRedstoneNetwork.
 * All settings persist to NBT, and that same tag is the client sync payload.
 */
package com.example.blankmod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ObservationCameraBlockEntity extends BlockEntity implements ObservationCameraSource {
	/**
	 * Deadzone and sensitivity are stored in hundredths. 75 means 0.75 degrees, and 3000 caps the
	 * deadzone at 30 degrees. Sensitivity 100 means one redstone level per degree beyond the
	 * deadzone, and the cap of 500 means 5.0.
	 */
	public static final int DEFAULT_DEADZONE_CENTI = 75;
	public static final int MAX_DEADZONE_CENTI = 3000;
	public static final int DEFAULT_SENSITIVITY_CENTI = 100;
	public static final int MAX_SENSITIVITY_CENTI = 500;
	/**
	 * Pan bounds in degrees, applied symmetrically to yaw and pitch around the mounted facing.
	 */
	public static final float PAN_LIMIT = 30.0F;
	public static final float PITCH_LIMIT = 30.0F;
	/**
	 * The pivot sits 0.505 blocks from the block centre along the facing, just outside the face.
	 * The lens sits a further 0.47 blocks along the panned view direction.
	 */
	private static final double HEAD_PIVOT_OFFSET = 0.505D;
	private static final double LENS_FROM_PIVOT = 0.47D;

	/**
	 * Ordinals index the per-output arrays, and the names form the NBT keys of the frequency
	 * items, so renaming a constant orphans saved items.
	 */
	public enum Output {
		LEFT,
		RIGHT,
		UP,
		DOWN
	}

	/**
	 * Random until loaded from NBT. It keys this module's wireless entries and serves as the
	 * camera source identity.
	 */
	private UUID moduleId = UUID.randomUUID();
	private UUID structureId;
	private UUID targetStructureId;
	private UUID controllingPlayer;
	private ResourceKey<Level> parentDimension;
	/**
	 * Lens position and mounting axes in the host structure's local coordinates, which cameraPose
	 * maps to world space. All three stay null until captureInstallation succeeds or they are
	 * loaded from NBT.
	 */
	private Vec3 localCameraPosition;
	private Vec3 localForward;
	private Vec3 localUp;
	/**
	 * Pan in degrees, kept within the limits above. Positive yaw turns toward the camera's right
	 * and positive pitch toward its up (see orient).
	 */
	private float panYaw;
	private float panPitch;
	/**
	 * Last measured angles in degrees from the view direction to the target centre. They are zero
	 * when there is no target or no pose.
	 */
	private float horizontalError;
	private float verticalError;
	private ObservationCameraOutputMode outputMode = ObservationCameraOutputMode.NORMAL;
	/**
	 * Two frequency items per Output, indexed by ordinal and then slot. The constructor fills
	 * every slot with EMPTY so slots start non-null.
	 */
	private final ItemStack[][] wirelessFrequencyPairs =
			new ItemStack[Output.values().length][2];
	/**
	 * Face strengths from 0 to 15, read by signalForSide. They are held at zero in INFINITE mode.
	 */
	private final int[] outputStrengths = new int[Output.values().length];
	private int deadzoneCenti = DEFAULT_DEADZONE_CENTI;
	private int sensitivityCenti = DEFAULT_SENSITIVITY_CENTI;

	public ObservationCameraBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.OBSERVATION_CAMERA_MODULE.get(), pos, state);
		for (ItemStack[] pair : this.wirelessFrequencyPairs) {
			pair[0] = ItemStack.EMPTY;
			pair[1] = ItemStack.EMPTY;
		}
	}

	/**
	 * Clamping runs first so that the pose used for tracking already has its pan within limits.
	 */
	public static void serverTick(
			Level level,
			BlockPos pos,
			BlockState state,
			ObservationCameraBlockEntity module
	) {
		module.enforcePanLimits();
		module.updateTrackingAndOutputs();
	}

	/**
	 * Returns true when the module is attached to a structure. An empty structure id keeps any
	 * earlier capture and reports whether one exists. An id that is not a UUID returns false and
	 * changes nothing. Otherwise the local axes come from the block's FACING and the lens position
	 * is recomputed.
	 */
	public boolean captureInstallation(ServerLevel parentLevel) {
		if (this.level == null || parentLevel == null) {
			return false;
		}
		String id = CannonProjectileVelocityCompat.sableStructureId(
				this.level,
				Vec3.atCenterOf(this.worldPosition)
		);
		if (id.isEmpty()) {
			return this.structureId != null;
		}
		try {
			this.structureId = UUID.fromString(id);
		} catch (IllegalArgumentException ignored) {
			return false;
		}
		this.parentDimension = parentLevel.dimension();
		Direction facing = this.getBlockState().getValue(ObservationCameraModuleBlock.FACING);
		this.localForward = directionVector(facing);
		this.localUp = localUpFor(facing);
		this.updateLocalCameraPosition();
		this.setChangedAndSync();
		return true;
	}

	/**
	 * Returns null until captured, or when the parent level or the structure space cannot be
	 * found. Axes are carried over as directions through transformVector, and then the pan is
	 * applied in world space.
	 */
	public CameraPose cameraPose() {
		ServerLevel parent = this.parentLevel();
		if (parent == null
				|| this.structureId == null
				|| this.localCameraPosition == null
				|| this.localForward == null
				|| this.localUp == null) {
			return null;
		}
		CannonProjectileVelocityCompat.SableSpace space =
				CannonProjectileVelocityCompat.sableSpaceById(parent, this.structureId);
		if (space == null) {
			return null;
		}
		Vec3 basePosition = space.localToWorld(this.localCameraPosition);
		Vec3 baseForward = transformVector(space, this.localCameraPosition, this.localForward);
		Vec3 baseUp = transformVector(space, this.localCameraPosition, this.localUp);
		return orient(basePosition, baseForward, baseUp, this.panYaw, this.panPitch);
	}

	/**
	 * Null when there is no lock or the target's space is not found.
	 */
	public AABB targetLocalBounds() {
		ServerLevel parent = this.parentLevel();
		if (parent == null || this.targetStructureId == null) {
			return null;
		}
		CannonProjectileVelocityCompat.SableSpace target =
				CannonProjectileVelocityCompat.sableSpaceById(parent, this.targetStructureId);
		return target == null ? null : target.localBounds();
	}

	/**
	 * Non-finite deltas are dropped here. Otherwise each axis is clamped, so yaw 25 plus 10
	 * becomes 30.
	 */
	public void adjustPan(float yawDelta, float pitchDelta) {
		if (!Float.isFinite(yawDelta) || !Float.isFinite(pitchDelta)) {
			return;
		}
		this.panYaw = Math.clamp(this.panYaw + yawDelta, -PAN_LIMIT, PAN_LIMIT);
		this.panPitch = Math.clamp(this.panPitch + pitchDelta, -PITCH_LIMIT, PITCH_LIMIT);
		this.updateLocalCameraPosition();
		this.setChangedAndSync();
	}

	/**
	 * Writes, recomputes and syncs only when a value was outside the limits, so ordinary ticks
	 * cause no block updates.
	 */
	private void enforcePanLimits() {
		float limitedYaw = Math.clamp(this.panYaw, -PAN_LIMIT, PAN_LIMIT);
		float limitedPitch = Math.clamp(this.panPitch, -PITCH_LIMIT, PITCH_LIMIT);
		if (limitedYaw == this.panYaw && limitedPitch == this.panPitch) {
			return;
		}
		this.panYaw = limitedYaw;
		this.panPitch = limitedPitch;
		this.updateLocalCameraPosition();
		this.setChangedAndSync();
	}

	/**
	 * Works in the same local coordinates as worldPosition. Example: a block at the origin facing
	 * north with zero pan gives centre (0.5, 0.5, 0.5), pivot (0.5, 0.5, -0.005) and lens (0.5,
	 * 0.5, -0.475).
	 */
	private void updateLocalCameraPosition() {
		if (this.localForward == null || this.localUp == null) {
			return;
		}
		Vec3 pivot = Vec3.atCenterOf(this.worldPosition)
				.add(this.localForward.normalize().scale(HEAD_PIVOT_OFFSET));
		CameraPose localPose = orient(
				Vec3.ZERO,
				this.localForward,
				this.localUp,
				this.panYaw,
				this.panPitch
		);
		this.localCameraPosition = pivot.add(localPose.forward().scale(LENS_FROM_PIVOT));
	}

	/**
	 * Tracks at once rather than waiting for the next tick, so the outputs reflect the new target
	 * immediately.
	 */
	public void lockTarget(UUID targetId) {
		this.targetStructureId = targetId;
		this.setChangedAndSync();
		this.updateTrackingAndOutputs();
	}

	public void clearTarget() {
		this.targetStructureId = null;
		this.verticalError = 0.0F;
		this.horizontalError = 0.0F;
		this.clearOutputs();
		this.setChangedAndSync();
	}

	/**
	 * If the target's space can no longer be found, the lock itself is dropped via clearTarget.
	 */
	private void updateTrackingAndOutputs() {
		ServerLevel parent = this.parentLevel();
		CameraPose camera = this.cameraPose();
		if (parent == null || camera == null || this.targetStructureId == null) {
			this.verticalError = 0.0F;
			this.horizontalError = 0.0F;
			this.clearOutputs();
			return;
		}
		CannonProjectileVelocityCompat.SableSpace target =
				CannonProjectileVelocityCompat.sableSpaceById(parent, this.targetStructureId);
		if (target == null) {
			this.clearTarget();
			return;
		}
		Vec3 targetCenter = target.localToWorld(target.localBounds().getCenter());
		Vec3 relative = targetCenter.subtract(camera.position());
		// Within 1e-4 blocks the direction cannot be normalized, so both errors are treated as
		// zero.
		if (relative.lengthSqr() < 1.0E-8D) {
			this.verticalError = 0.0F;
			this.horizontalError = 0.0F;
		} else {
			// Horizontal error is the bearing in the camera's forward-right plane, and vertical
			// error is the elevation above that plane. Example: forward 0.8, right 0.6 and up 0
			// give about 36.87 degrees horizontal and 0 degrees vertical.
			Vec3 direction = relative.normalize();
			double forward = direction.dot(camera.forward());
			double right = direction.dot(camera.right());
			double up = direction.dot(camera.up());
			this.horizontalError = (float) Math.toDegrees(Math.atan2(right, forward));
			this.verticalError = (float) Math.toDegrees(
					Math.atan2(up, Math.sqrt(forward * forward + right * right))
			);
		}
		this.updateOutputs();
	}

	/**
	 * Each axis drives at most one of its two outputs. The sign of the error beyond the deadzone
	 * picks the output, and proportional supplies the magnitude.
	 */
	private void updateOutputs() {
		int[] next = new int[Output.values().length];
		int horizontal = proportional(this.horizontalError);
		int vertical = proportional(this.verticalError);
		if (this.horizontalError > this.deadzoneDegrees()) {
			next[Output.RIGHT.ordinal()] = horizontal;
		} else if (this.horizontalError < -this.deadzoneDegrees()) {
			next[Output.LEFT.ordinal()] = horizontal;
		}
		if (this.verticalError > this.deadzoneDegrees()) {
			next[Output.UP.ordinal()] = vertical;
		} else if (this.verticalError < -this.deadzoneDegrees()) {
			next[Output.DOWN.ordinal()] = vertical;
		}
		// REVERSE swaps the opposing pairs after selection, so a target to the right lights LEFT.
		if (this.outputMode == ObservationCameraOutputMode.REVERSE) {
			swap(next, Output.LEFT, Output.RIGHT);
			swap(next, Output.UP, Output.DOWN);
		}
		// In INFINITE mode the face strengths are forced to zero, and the computed values go only
		// to the wireless network below.
		boolean changed = false;
		for (Output output : Output.values()) {
			int value = this.outputMode == ObservationCameraOutputMode.INFINITE
					? 0
					: next[output.ordinal()];
			if (this.outputStrengths[output.ordinal()] != value) {
				changed = true;
			}
			this.outputStrengths[output.ordinal()] = value;
		}
		// Notifies neighbours of this block and of each of the six adjacent positions, so blocks
		// two steps away also react.
		if (changed && this.level != null) {
			this.level.updateNeighborsAt(this.worldPosition, this.getBlockState().getBlock());
			for (Direction direction : Direction.values()) {
				this.level.updateNeighborsAt(
						this.worldPosition.relative(direction),
						this.getBlockState().getBlock()
				);
			}
		}
		// Publishes every output's value, zeros included, with that output's two frequency items.
		// The other modes clear this module's wireless entries instead.
		if (this.outputMode == ObservationCameraOutputMode.INFINITE && this.level != null) {
			for (Output output : Output.values()) {
				CourierWirelessRedstoneNetwork.publish(
						this.level,
						this.moduleId,
						output,
						this.wirelessFrequencyItem(output, 0),
						this.wirelessFrequencyItem(output, 1),
						next[output.ordinal()],
						this.worldPosition
				);
			}
		} else if (this.level != null) {
			CourierWirelessRedstoneNetwork.clear(this.level, this.moduleId);
		}
	}

	/**
	 * Example with deadzone 0.75 and sensitivity 1.0: error -3.2 gives ceil(2.45) = 3, error 0.5
	 * gives 0, and error 20 gives 20, clamped to 15. The sign is dropped, and updateOutputs picks
	 * the side.
	 */
	private int proportional(float error) {
		double beyondDeadzone = Math.max(0.0D, Math.abs(error) - this.deadzoneDegrees());
		return Math.clamp((int) Math.ceil(beyondDeadzone * this.sensitivity()), 0, 15);
	}

	/**
	 * Clears the wireless entries every time, but notifies neighbours only when some face strength
	 * was non-zero.
	 */
	private void clearOutputs() {
		boolean changed = false;
		for (int index = 0; index < this.outputStrengths.length; index++) {
			changed |= this.outputStrengths[index] != 0;
			this.outputStrengths[index] = 0;
		}
		if (this.level != null) {
			CourierWirelessRedstoneNetwork.clear(this.level, this.moduleId);
			if (changed) {
				this.level.updateNeighborsAt(
						this.worldPosition,
						this.getBlockState().getBlock()
				);
			}
		}
	}

	/**
	 * Maps outputs to faces from the unpanned mounting axes, each snapped to the nearest axis
	 * direction. Example facing north: right is (1, 0, 0), so RIGHT goes out the east face, LEFT
	 * west, UP top and DOWN bottom. The front and back faces give 0.
	 */
	public int signalForSide(Direction side) {
		if (this.outputMode == ObservationCameraOutputMode.INFINITE
				|| this.localForward == null
				|| this.localUp == null) {
			return 0;
		}
		Vec3 right = this.localForward.cross(this.localUp).normalize();
		Direction rightSide = nearestDirection(right);
		Direction upSide = nearestDirection(this.localUp);
		if (side == rightSide) {
			return this.outputStrength(Output.RIGHT);
		}
		if (side == rightSide.getOpposite()) {
			return this.outputStrength(Output.LEFT);
		}
		if (side == upSide) {
			return this.outputStrength(Output.UP);
		}
		if (side == upSide.getOpposite()) {
			return this.outputStrength(Output.DOWN);
		}
		return 0;
	}

	/**
	 * Outputs are recomputed from the stored errors at once, so switching mode immediately moves
	 * signals between the faces and the wireless network.
	 */
	public void setOutputMode(int mode) {
		this.outputMode = ObservationCameraOutputMode.byId(mode);
		this.updateOutputs();
		this.setChangedAndSync();
	}

	/**
	 * Slots outside 0 and 1 are ignored. A null or empty item clears the slot; otherwise a
	 * single-count copy is stored.
	 */
	public void setWirelessFrequencyItem(Output output, int slot, ItemStack frequencyItem) {
		if (slot < 0 || slot > 1) {
			return;
		}
		ItemStack stored = frequencyItem == null || frequencyItem.isEmpty()
				? ItemStack.EMPTY
				: frequencyItem.copyWithCount(1);
		this.wirelessFrequencyPairs[output.ordinal()][slot] = stored;
		this.updateOutputs();
		this.setChangedAndSync();
	}

	/**
	 * Clamped to 0 through 3000 hundredths, which is 0 to 30 degrees.
	 */
	public void setDeadzoneCenti(int value) {
		this.deadzoneCenti = Math.clamp(value, 0, MAX_DEADZONE_CENTI);
		this.updateOutputs();
		this.setChangedAndSync();
	}

	/**
	 * The lower bound of 1 keeps sensitivity positive: 1 gives 0.01 levels per degree and 500
	 * gives 5.
	 */
	public void setSensitivityCenti(int value) {
		this.sensitivityCenti = Math.clamp(value, 1, MAX_SENSITIVITY_CENTI);
		this.updateOutputs();
		this.setChangedAndSync();
	}

	/**
	 * Null on the client, before capture, or when the server has no level for the captured
	 * dimension.
	 */
	private ServerLevel parentLevel() {
		return this.level != null
				&& this.level.getServer() != null
				&& this.parentDimension != null
				? this.level.getServer().getLevel(this.parentDimension)
				: null;
	}

	/**
	 * On the server, sendBlockUpdated leads the client to receive getUpdatePacket, whose data
	 * comes from getUpdateTag.
	 */
	private void setChangedAndSync() {
		this.setChanged();
		if (this.level != null && !this.level.isClientSide) {
			this.level.sendBlockUpdated(
					this.worldPosition,
					this.getBlockState(),
					this.getBlockState(),
					Block.UPDATE_ALL
			);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putUUID("ModuleId", this.moduleId);
		if (this.structureId != null) {
			tag.putUUID("StructureId", this.structureId);
		}
		if (this.targetStructureId != null) {
			tag.putUUID("TargetStructureId", this.targetStructureId);
		}
		if (this.parentDimension != null) {
			tag.putString("ParentDimension", this.parentDimension.location().toString());
		}
		putVec(tag, "LocalCamera", this.localCameraPosition);
		putVec(tag, "LocalForward", this.localForward);
		putVec(tag, "LocalUp", this.localUp);
		tag.putFloat("PanYaw", this.panYaw);
		tag.putFloat("PanPitch", this.panPitch);
		tag.putInt("OutputMode", this.outputMode.ordinal());
		for (Output output : Output.values()) {
			for (int slot = 0; slot < 2; slot++) {
				ItemStack frequency = this.wirelessFrequencyItem(output, slot);
				if (!frequency.isEmpty()) {
					tag.put(frequencyKey(output, slot), frequency.saveOptional(registries));
				}
			}
		}
		tag.putInt("DeadzoneCenti", this.deadzoneCenti);
		tag.putInt("SensitivityCenti", this.sensitivityCenti);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// A tag without ModuleId gets a fresh random id.
		this.moduleId = tag.hasUUID("ModuleId") ? tag.getUUID("ModuleId") : UUID.randomUUID();
		this.structureId = tag.hasUUID("StructureId") ? tag.getUUID("StructureId") : null;
		this.targetStructureId = tag.hasUUID("TargetStructureId")
				? tag.getUUID("TargetStructureId")
				: null;
		// When the key is absent or cannot be parsed, parentDimension keeps its current value.
		if (tag.contains("ParentDimension")) {
			ResourceLocation dimension = ResourceLocation.tryParse(tag.getString("ParentDimension"));
			if (dimension != null) {
				this.parentDimension = ResourceKey.create(Registries.DIMENSION, dimension);
			}
		}
		this.localCameraPosition = getVec(tag, "LocalCamera");
		this.localForward = getVec(tag, "LocalForward");
		this.localUp = getVec(tag, "LocalUp");
		// Pan is clamped before the lens position is recomputed from it, so out-of-range saved
		// values cannot move the lens past the pan limits.
		this.panYaw = Math.clamp(tag.getFloat("PanYaw"), -PAN_LIMIT, PAN_LIMIT);
		this.panPitch = Math.clamp(tag.getFloat("PanPitch"), -PITCH_LIMIT, PITCH_LIMIT);
		this.updateLocalCameraPosition();
		// saveAdditional stores the enum ordinal, which is read back through byId.
		this.outputMode = ObservationCameraOutputMode.byId(tag.getInt("OutputMode"));
		for (Output output : Output.values()) {
			for (int slot = 0; slot < 2; slot++) {
				String key = frequencyKey(output, slot);
				this.wirelessFrequencyPairs[output.ordinal()][slot] = tag.contains(key, Tag.TAG_COMPOUND)
						? ItemStack.parseOptional(registries, tag.getCompound(key))
						: ItemStack.EMPTY;
			}
		}
		// Missing keys fall back to the defaults, and present values are clamped to the same
		// ranges as the setters use.
		this.deadzoneCenti = tag.contains("DeadzoneCenti")
				? Math.clamp(tag.getInt("DeadzoneCenti"), 0, MAX_DEADZONE_CENTI)
				: DEFAULT_DEADZONE_CENTI;
		this.sensitivityCenti = tag.contains("SensitivityCenti")
				? Math.clamp(tag.getInt("SensitivityCenti"), 1, MAX_SENSITIVITY_CENTI)
				: DEFAULT_SENSITIVITY_CENTI;
	}

	@Override
	public void setRemoved() {
		if (this.level != null) {
			CourierWirelessRedstoneNetwork.clear(this.level, this.moduleId);
		}
		super.setRemoved();
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return this.saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	public UUID moduleId() { return this.moduleId; }
	public UUID structureId() { return this.structureId; }
	public UUID targetStructureId() { return this.targetStructureId; }
	public Vec3 localCameraPosition() { return this.localCameraPosition; }
	public Vec3 localForward() { return this.localForward; }
	public Vec3 localUp() { return this.localUp; }
	public float panYaw() { return this.panYaw; }
	public float panPitch() { return this.panPitch; }
	public float horizontalError() { return this.horizontalError; }
	public float verticalError() { return this.verticalError; }
	public int outputModeId() { return this.outputMode.ordinal(); }

	public ItemStack wirelessFrequencyItem(Output output, int slot) {
		if (slot < 0 || slot > 1) {
			return ItemStack.EMPTY;
		}
		return this.wirelessFrequencyPairs[output.ordinal()][slot];
	}
	public int outputStrength(Output output) { return this.outputStrengths[output.ordinal()]; }
	public int deadzoneCenti() { return this.deadzoneCenti; }
	public int sensitivityCenti() { return this.sensitivityCenti; }
	/**
	 * Converts from hundredths: 75 becomes 0.75 degrees and 100 becomes 1.0.
	 */
	public double deadzoneDegrees() { return this.deadzoneCenti / 100.0D; }
	public double sensitivity() { return this.sensitivityCenti / 100.0D; }
	public void setControllingPlayer(UUID id) { this.controllingPlayer = id; }

	@Override
	public Vec3 getCameraWorldPosition(float partialTick) {
		CameraPose pose = this.cameraPose();
		return pose == null ? Vec3.ZERO : pose.position();
	}

	@Override
	public Vec3 getCameraWorldDirection() {
		CameraPose pose = this.cameraPose();
		return pose == null ? Vec3.ZERO : pose.forward();
	}

	@Override
	public UUID getSourceIdentity() { return this.moduleId; }

	@Override
	public int getBroadcastFrequencyCentiHz() { return 0; }

	@Override
	public UUID getControllingPlayer() { return this.controllingPlayer; }

	/**
	 * Makes up exactly perpendicular to forward, yaws forward about up by -panYaw, then pitches
	 * forward and up about the new right by panPitch. Because right is forward cross up, positive
	 * yaw turns toward right and positive pitch toward up. The returned axes are unit length and
	 * mutually perpendicular as long as up is not parallel to forward.
	 */
	private static CameraPose orient(
			Vec3 position,
			Vec3 forward,
			Vec3 up,
			float panYaw,
			float panPitch
	) {
		forward = forward.normalize();
		up = up.subtract(forward.scale(up.dot(forward))).normalize();
		Vec3 yawedForward = rotate(forward, up, Math.toRadians(-panYaw)).normalize();
		Vec3 right = yawedForward.cross(up).normalize();
		Vec3 pitchedForward = rotate(yawedForward, right, Math.toRadians(panPitch)).normalize();
		Vec3 pitchedUp = rotate(up, right, Math.toRadians(panPitch));
		pitchedUp = pitchedUp.subtract(pitchedForward.scale(pitchedUp.dot(pitchedForward)))
				.normalize();
		return new CameraPose(
				position,
				pitchedForward,
				pitchedUp,
				pitchedForward.cross(pitchedUp).normalize()
		);
	}

	/**
	 * Rodrigues' rotation of the vector about the axis by an angle in radians, right-handed. The
	 * axis does not need to be unit length.
	 */
	public static Vec3 rotate(Vec3 vector, Vec3 axis, double angle) {
		Vec3 unit = axis.normalize();
		double cosine = Math.cos(angle);
		double sine = Math.sin(angle);
		return vector.scale(cosine)
				.add(unit.cross(vector).scale(sine))
				.add(unit.scale(unit.dot(vector) * (1.0D - cosine)));
	}

	/**
	 * Maps a direction by transforming two points and subtracting them, so translation cancels
	 * out. A degenerate result falls back to the untransformed vector.
	 */
	private static Vec3 transformVector(
			CannonProjectileVelocityCompat.SableSpace space,
			Vec3 origin,
			Vec3 vector
	) {
		Vec3 transformed = space.localToWorld(origin.add(vector))
				.subtract(space.localToWorld(origin));
		return transformed.lengthSqr() < 1.0E-10D ? vector : transformed.normalize();
	}

	private static Vec3 directionVector(Direction direction) {
		return Vec3.atLowerCornerOf(direction.getNormal());
	}

	/**
	 * Vertical facings use +Z or -Z as up so that up is never parallel to forward, which orient
	 * needs in order to build a right axis.
	 */
	private static Vec3 localUpFor(Direction facing) {
		if (facing.getAxis().isHorizontal()) {
			return new Vec3(0.0D, 1.0D, 0.0D);
		}
		return facing == Direction.UP
				? new Vec3(0.0D, 0.0D, 1.0D)
				: new Vec3(0.0D, 0.0D, -1.0D);
	}

	private static Direction nearestDirection(Vec3 vector) {
		return Direction.getNearest((float) vector.x, (float) vector.y, (float) vector.z);
	}

	private static void swap(int[] values, Output first, Output second) {
		int value = values[first.ordinal()];
		values[first.ordinal()] = values[second.ordinal()];
		values[second.ordinal()] = value;
	}

	private static String frequencyKey(Output output, int slot) {
		// Example: RIGHT with slot 1 gives WirelessRIGHTSecond.
		return "Wireless" + output.name() + (slot == 0 ? "First" : "Second");
	}

	private static void putVec(CompoundTag tag, String key, Vec3 vector) {
		if (vector == null) {
			return;
		}
		CompoundTag value = new CompoundTag();
		value.putDouble("X", vector.x);
		value.putDouble("Y", vector.y);
		value.putDouble("Z", vector.z);
		tag.put(key, value);
	}

	/**
	 * Missing keys and non-finite components both read as null, which cameraPose treats as not
	 * installed.
	 */
	private static Vec3 getVec(CompoundTag tag, String key) {
		if (!tag.contains(key)) {
			return null;
		}
		CompoundTag value = tag.getCompound(key);
		Vec3 vector = new Vec3(value.getDouble("X"), value.getDouble("Y"), value.getDouble("Z"));
		return Double.isFinite(vector.x)
				&& Double.isFinite(vector.y)
				&& Double.isFinite(vector.z)
				? vector
				: null;
	}

	public record CameraPose(Vec3 position, Vec3 forward, Vec3 up, Vec3 right) {}
}
