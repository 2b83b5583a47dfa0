/*
 * Keeps a fire-control block's saved settings (bound cannon, manual target, channel frequency,
 * selected marker, angle tolerances) and computes a firing solution from them on the server. Each
 * setter stores its input and then calls refresh(true) and setChanged. serverTick and most getters
 * call refresh(false), which runs at most once per game tick. refresh clears the derived readouts
 * and then works through a chain of checks: the cannon is bound in this dimension, the cannon
 * resolves, a marker exists, and a solution is valid. It records a reason code for the first check
 * that fails and stops there; if all pass, it fills in angles, flight time and miss error in
 * hundredths. The in-position result is also written to the block's IN_POSITION state property.
 */
package com.example.blankmod;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FireControlComputerBlockEntity extends BlockEntity {
    public static final int MODE_MANUAL = 0;
    public static final int MODE_CHANNEL = 1;
    /**
     * This sentinel fills the hundredths readouts that refresh could not compute. toCenti clamps
     * to ±2,000,000,000, so it can never produce this value.
     */
    public static final int NO_SOLUTION = Integer.MIN_VALUE;

    /**
     * The reason codes follow the order in which refresh checks them. reason holds the first check
     * that failed, or REASON_READY once a solution exists.
     */
    public static final int REASON_READY = 0;
    public static final int REASON_NO_CANNON = 1;
    public static final int REASON_NO_MARKER = 2;
    public static final int REASON_NO_SOLUTION = 3;
    public static final int REASON_NO_AMMO = 4;

    /**
     * bind copies these fields from a CannonReference. A null cannonKey means unbound.
     * cannonPosition is a packed BlockPos long, decoded with BlockPos.of.
     */
    private UUID cannonKey;
    private String cannonDimension = "";
    private long cannonPosition;
    private String cannonStructure = "";

    private int manualX;
    private int manualY;
    private int manualZ;
    /**
     * This flag is false until the manual target has been set explicitly or checked by
     * ensureManualTargetWorldCoordinates. A tag without the key loads as false, so the check runs
     * again on the next refresh.
     */
    private boolean manualWorldCoordinates;
    private int targetMode = MODE_MANUAL;
    private int frequencyId;
    private int selectedMarker;
    /**
     * Tolerances are in hundredths of a degree, so 500 means 5.00 degrees. clampTolerance keeps
     * them within 0..18000.
     */
    private int azimuthToleranceCenti = 500;
    private int elevationToleranceCenti = 500;
    private boolean inPosition;
    /**
     * This is 1 when the resolver reports the controller as connected and 0 otherwise. It is
     * exposed as an int, not a boolean.
     */
    private int connected;

    /**
     * refresh updates these fields only after a cannon resolves and never clears them. After a
     * failure they keep their last values, or the controller coordinates set by bind.
     */
    private int cannonNumber;
    private int cannonX;
    private int cannonY;
    private int cannonZ;
    private int ammoItemId = -1;
    private int muzzleSpeedCenti;
    private int propellantCount;

    private int activeTargetX;
    private int activeTargetY;
    private int activeTargetZ;
    private int markerCount;
    /**
     * These hold the four 32-bit words of the selected marker's creator UUID, high word first.
     * refresh never resets them, so they keep the last marker seen.
     */
    private int markerCreatorA;
    private int markerCreatorB;
    private int markerCreatorC;
    private int markerCreatorD;

    private int reason = REASON_NO_CANNON;
    private int yawCenti = NO_SOLUTION;
    private int pitchCenti = NO_SOLUTION;
    private int highPitchCenti = NO_SOLUTION;
    private int flightCenti;
    private int distanceCenti;
    private int heightCenti;
    private int errorCenti;
    private int cannonAzimuthCenti;
    private int cannonElevationCenti;

    /**
     * Long.MIN_VALUE never equals a game time, so the first unforced refresh always runs.
     */
    private long lastRefreshTick = Long.MIN_VALUE;

    /**
     * The manual target starts at this block's own position. ensureManualTargetWorldCoordinates
     * treats that equality as "still the default".
     */
    public FireControlComputerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FIRE_CONTROL_COMPUTER.get(), pos, state);
        manualX = pos.getX();
        manualY = pos.getY();
        manualZ = pos.getZ();
    }

    /**
     * A null reference is ignored. The cannon coordinates are first taken from the controller
     * position, and refresh(true) then replaces them with the resolved cannon position when one is
     * found.
     */
    public void bind(ArtilleryExpertGogglesItem.CannonReference reference) {
        if (reference == null) {
            return;
        }

        cannonKey = reference.key();
        cannonDimension = reference.dimension();
        cannonPosition = reference.position();
        cannonStructure = reference.structureId();
        BlockPos controller = BlockPos.of(cannonPosition);
        cannonX = controller.getX();
        cannonY = controller.getY();
        cannonZ = controller.getZ();

        refresh(true);
        setChanged();
    }

    public void setManualTarget(int x, int y, int z) {
        // Horizontal coordinates are clamped to ±30,000,000 and Y to ±2048. For example, x =
        // 40,000,000 becomes 30,000,000.
        manualX = Math.clamp(x, -30_000_000, 30_000_000);
        manualY = Math.clamp(y, -2048, 2048);
        manualZ = Math.clamp(z, -30_000_000, 30_000_000);
        // Setting the flag stops ensureManualTargetWorldCoordinates from replacing an explicit
        // target that happens to equal the block position.
        manualWorldCoordinates = true;
        targetMode = MODE_MANUAL;

        refresh(true);
        setChanged();
    }

    public void setTargetMode(int mode) {
        // Any value other than MODE_CHANNEL selects manual mode, so 7 becomes 0.
        targetMode = mode == MODE_CHANNEL ? MODE_CHANNEL : MODE_MANUAL;
        refresh(true);
        setChanged();
    }

    public void adjustFrequency(int delta) {
        // The new value goes through clampFrequencyId, the same as in setFrequency and
        // loadAdditional.
        frequencyId = ArtilleryExpertGogglesItem.clampFrequencyId(frequencyId + delta);
        refresh(true);
        setChanged();
    }

    public void setFrequency(int frequency) {
        frequencyId = ArtilleryExpertGogglesItem.clampFrequencyId(frequency);
        refresh(true);
        setChanged();
    }

    public void selectMarker(int delta) {
        // The index is not bounded here. In channel mode, refresh wraps it with floorMod against
        // the current marker count: index 0 with delta -1 and three markers becomes 2.
        selectedMarker += delta;
        refresh(true);
        setChanged();
    }

    public void setTolerances(int azimuth, int elevation) {
        azimuthToleranceCenti = clampTolerance(azimuth);
        elevationToleranceCenti = clampTolerance(elevation);
        refresh(true);
        setChanged();
    }

    /**
     * Because refresh(false) runs once per tick, getters called later in the same tick reuse this
     * result.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FireControlComputerBlockEntity computer) {
        computer.refresh(false);
    }

    public void refresh(boolean force) {
        // On the client, or before a level is set, nothing is recomputed and the getters return
        // the stored values.
        if (!(level instanceof ServerLevel server)) {
            return;
        }

        long now = server.getGameTime();
        // A forced refresh runs even if one already ran this tick, so setter changes show
        // immediately.
        if (!force && now == lastRefreshTick) {
            return;
        }
        lastRefreshTick = now;
        // This step must come before the manual target vector is built, because the target may
        // still be the block's own position.
        ensureManualTargetWorldCoordinates(server);

        // The readouts are reset first so that each early return leaves -1, 0 or NO_SOLUTION
        // instead of stale values. cannonAzimuthCenti, cannonElevationCenti, activeTarget and the
        // creator words are not reset here.
        connected = 0;
        ammoItemId = -1;
        muzzleSpeedCenti = 0;
        propellantCount = 0;
        markerCount = 0;
        highPitchCenti = NO_SOLUTION;
        pitchCenti = NO_SOLUTION;
        yawCenti = NO_SOLUTION;
        flightCenti = NO_SOLUTION;
        distanceCenti = NO_SOLUTION;
        heightCenti = NO_SOLUTION;
        errorCenti = NO_SOLUTION;
        reason = REASON_NO_CANNON;

        // The cannon counts as absent when unbound or when this level's dimension id string
        // differs from the stored one. reason then stays REASON_NO_CANNON.
        if (cannonKey == null || !server.dimension().location().toString().equals(cannonDimension)) {
            setInPosition(false);
            return;
        }

        BlockPos controller = BlockPos.of(cannonPosition);
        if (CannonFireControlResolver.isConnected(server, controller)) {
            connected = 1;
        }

        CannonFireControlResolver.Snapshot cannon = CannonFireControlResolver.resolve(server, controller);
        if (cannon == null) {
            // A connected controller whose snapshot cannot be built reports REASON_NO_AMMO.
            // Otherwise reason stays REASON_NO_CANNON.
            if (connected == 1) {
                reason = REASON_NO_AMMO;
            }
            setInPosition(false);
            return;
        }

        // floorMod keeps the display number within 0..999 even for a negative hash: a hashCode of
        // -1 gives 999.
        cannonNumber = Math.floorMod(cannonKey.hashCode(), 1000);
        cannonX = Mth.floor(cannon.cannonPosition().x);
        cannonY = Mth.floor(cannon.cannonPosition().y);
        cannonZ = Mth.floor(cannon.cannonPosition().z);
        ItemStack ammo = cannon.ammunition();
        // This is the numeric item registry id, or -1 when the cannon holds no ammunition.
        ammoItemId = ammo.isEmpty() ? -1 : BuiltInRegistries.ITEM.getId(ammo.getItem());
        muzzleSpeedCenti = toCenti(cannon.muzzleSpeedPerSecond());
        propellantCount = cannon.propellantCount();
        cannonAzimuthCenti = toCenti(cannon.currentLocalAzimuthDegrees());
        cannonElevationCenti = toCenti(cannon.currentLocalElevationDegrees());

        Vec3 target;
        if (targetMode == MODE_CHANNEL) {
            List<MarkerManager.MarkerInfo> markers = MarkerManager.activeMarkers(server, frequencyId);
            markerCount = markers.size();
            if (markers.isEmpty()) {
                reason = REASON_NO_MARKER;
                setInPosition(false);
                return;
            }

            // The stored index is normalised against the current list so that it survives markers
            // appearing and disappearing.
            selectedMarker = Math.floorMod(selectedMarker, markers.size());
            MarkerManager.MarkerInfo marker = markers.get(selectedMarker);
            target = marker.position();
            UUID creator = marker.creatorId();
            markerCreatorA = (int)(creator.getMostSignificantBits() >>> 32);
            markerCreatorB = (int)creator.getMostSignificantBits();
            markerCreatorC = (int)(creator.getLeastSignificantBits() >>> 32);
            markerCreatorD = (int)creator.getLeastSignificantBits();
        }
        else {
            // Adding 0.5 aims at the centre of the manual target block.
            target = new Vec3(manualX + 0.5d, manualY + 0.5d, manualZ + 0.5d);
        }

        activeTargetX = Mth.floor(target.x);
        activeTargetY = Mth.floor(target.y);
        activeTargetZ = Mth.floor(target.z);
        FireControlMath.Solution solution = FireControlMath.solve(cannon, target);
        if (!solution.valid()) {
            reason = REASON_NO_SOLUTION;
            setInPosition(false);
            return;
        }

        reason = REASON_READY;
        // The world yaw and both pitches are converted to cannon-local angles. The yaw readout
        // comes from the low arc; the high arc supplies only highPitchCenti.
        CannonFireControlResolver.AimAngles lowAim = cannon.worldAimToLocal(solution.yawDegrees(), solution.lowPitchDegrees());
        CannonFireControlResolver.AimAngles highAim = cannon.worldAimToLocal(solution.yawDegrees(), solution.highPitchDegrees());
        yawCenti = toCenti(lowAim.azimuthDegrees());
        pitchCenti = toCenti(lowAim.elevationDegrees());
        highPitchCenti = toCenti(highAim.elevationDegrees());
        flightCenti = toCenti(solution.lowFlightSeconds());
        distanceCenti = toCenti(solution.horizontalDistance());
        heightCenti = toCenti(solution.heightDifference());

        FireControlMath.ImpactEvaluation currentImpact = FireControlMath.evaluateCurrentAim(cannon, target);
        // A miss distance is reported only when the current aim's shot reaches the target range.
        errorCenti = currentImpact.reachedTargetRange() ? toCenti(currentImpact.missDistance()) : NO_SOLUTION;
        // The cannon is in position only if the shot reaches range and both angle errors, scaled
        // to hundredths, fall within tolerance. For example, an azimuth error of 3.2 degrees gives
        // 320, which is within the default 500.
        setInPosition(currentImpact.reachedTargetRange()
            && Math.abs(currentImpact.azimuthErrorDegrees() * 100.0d) <= azimuthToleranceCenti
            && Math.abs(currentImpact.elevationErrorDegrees() * 100.0d) <= elevationToleranceCenti);
    }

    /**
     * The value is multiplied by 100, rounded half up and clamped so the int cast cannot overflow.
     * For example, 3.14159 becomes 314.
     */
    private static int toCenti(double value) {
        return (int)Math.clamp(Math.round(value * 100.0d), -2_000_000_000L, 2_000_000_000L);
    }

    /**
     * Once the flag is cleared, this runs a single time. If the manual target still equals this
     * block's position, it is replaced with the floored projection of the block centre from
     * CannonProjectileVelocityCompat.projectToWorld. The result is then marked done and saved.
     */
    private void ensureManualTargetWorldCoordinates(ServerLevel server) {
        if (manualWorldCoordinates) {
            return;
        }

        if (manualX == worldPosition.getX()
            && manualY == worldPosition.getY()
            && manualZ == worldPosition.getZ()) {
            Vec3 projected = CannonProjectileVelocityCompat.projectToWorld(
                server,
                Vec3.atCenterOf(worldPosition));
            manualX = Mth.floor(projected.x);
            manualY = Mth.floor(projected.y);
            manualZ = Mth.floor(projected.z);
        }

        manualWorldCoordinates = true;
        setChanged();
    }

    private static int clampTolerance(int value) {
        // The range 0..18000 corresponds to 0 to 180 degrees.
        return Math.clamp(value, 0, 18_000);
    }

    private static int angleError(int actual, int desired) {
        int error = actual - desired;
        while (error > 18_000) {
            error -= 36_000;
        }
        while (error < -18_000) {
            error += 36_000;
        }
        return error;
    }

    private void setInPosition(boolean value) {
        // The method returns early only when both the field and the block state already match.
        // This lets a block state that drifted out of sync be corrected even when the field is
        // unchanged.
        if (inPosition == value && getBlockState().getValue(FireControlComputerBlock.IN_POSITION) == value) {
            return;
        }

        inPosition = value;
        // On the client only the field changes. The block state is written only on the server.
        if (level == null || level.isClientSide) {
            return;
        }

        BlockState state = getBlockState();
        // The block type is checked first, because the IN_POSITION property exists only on
        // FireControlComputerBlock states.
        if (state.getBlock() instanceof FireControlComputerBlock
            && state.getValue(FireControlComputerBlock.IN_POSITION) != value) {
            level.setBlock(worldPosition, state.setValue(FireControlComputerBlock.IN_POSITION, value), Block.UPDATE_ALL);
        }
        setChanged();
    }

    /**
     * Getters that call refresh(false) are current as of this tick on the server. Getters without
     * it return whatever the last refresh or setter stored.
     */
    public int connected() {
        refresh(false);
        return connected;
    }

    public int cannonNumber() {
        return cannonNumber;
    }

    public int cannonX() {
        return cannonX;
    }

    public int cannonY() {
        return cannonY;
    }

    public int cannonZ() {
        return cannonZ;
    }

    public int ammoItemId() {
        refresh(false);
        return ammoItemId;
    }

    public int muzzleSpeedCenti() {
        refresh(false);
        return muzzleSpeedCenti;
    }

    public int propellantCount() {
        refresh(false);
        return propellantCount;
    }

    public int targetMode() {
        return targetMode;
    }

    public int frequencyId() {
        return frequencyId;
    }

    public int selectedMarker() {
        return selectedMarker;
    }

    public int markerCount() {
        refresh(false);
        return markerCount;
    }

    public int activeTargetX() {
        refresh(false);
        return activeTargetX;
    }

    public int activeTargetY() {
        refresh(false);
        return activeTargetY;
    }

    public int activeTargetZ() {
        refresh(false);
        return activeTargetZ;
    }

    public int markerCreatorA() {
        return markerCreatorA;
    }

    public int markerCreatorB() {
        return markerCreatorB;
    }

    public int markerCreatorC() {
        return markerCreatorC;
    }

    public int markerCreatorD() {
        return markerCreatorD;
    }

    public int manualX() {
        return manualX;
    }

    public int manualY() {
        return manualY;
    }

    public int manualZ() {
        return manualZ;
    }

    public int reason() {
        refresh(false);
        return reason;
    }

    public int yawCenti() {
        refresh(false);
        return yawCenti;
    }

    public int pitchCenti() {
        refresh(false);
        return pitchCenti;
    }

    public int highPitchCenti() {
        refresh(false);
        return highPitchCenti;
    }

    public int flightCenti() {
        refresh(false);
        return flightCenti;
    }

    public int distanceCenti() {
        refresh(false);
        return distanceCenti;
    }

    public int heightCenti() {
        refresh(false);
        return heightCenti;
    }

    public int errorCenti() {
        refresh(false);
        return errorCenti;
    }

    public int cannonAzimuthCenti() {
        refresh(false);
        return cannonAzimuthCenti;
    }

    public int cannonElevationCenti() {
        refresh(false);
        return cannonElevationCenti;
    }

    public int azimuthToleranceCenti() {
        return azimuthToleranceCenti;
    }

    public int elevationToleranceCenti() {
        return elevationToleranceCenti;
    }

    /**
     * The flag is exposed as 1 or 0.
     */
    public int inPosition() {
        refresh(false);
        return inPosition ? 1 : 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Only the binding and the user settings are saved. Every derived readout is rebuilt by
        // refresh, and CannonKey is omitted while unbound.
        super.saveAdditional(tag, registries);
        if (cannonKey != null) {
            tag.putUUID("CannonKey", cannonKey);
        }
        tag.putString("CannonDimension", cannonDimension);
        tag.putLong("CannonPosition", cannonPosition);
        tag.putString("CannonStructure", cannonStructure);
        tag.putInt("ManualX", manualX);
        tag.putInt("ManualY", manualY);
        tag.putInt("ManualZ", manualZ);
        tag.putBoolean("ManualWorldCoordinates", manualWorldCoordinates);
        tag.putInt("TargetMode", targetMode);
        tag.putInt("Frequency", frequencyId);
        tag.putInt("Marker", selectedMarker);
        tag.putInt("AzimuthTolerance", azimuthToleranceCenti);
        tag.putInt("ElevationTolerance", elevationToleranceCenti);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key loads as null, which refresh treats as unbound.
        cannonKey = tag.hasUUID("CannonKey") ? tag.getUUID("CannonKey") : null;
        cannonDimension = tag.getString("CannonDimension");
        cannonPosition = tag.getLong("CannonPosition");
        cannonStructure = tag.getString("CannonStructure");
        manualX = tag.getInt("ManualX");
        manualY = tag.getInt("ManualY");
        manualZ = tag.getInt("ManualZ");
        manualWorldCoordinates = tag.getBoolean("ManualWorldCoordinates");
        // Unknown mode values fall back to manual, the same as in setTargetMode.
        targetMode = tag.getInt("TargetMode") == MODE_CHANNEL ? MODE_CHANNEL : MODE_MANUAL;
        frequencyId = ArtilleryExpertGogglesItem.clampFrequencyId(tag.getInt("Frequency"));
        selectedMarker = tag.getInt("Marker");
        // A missing tolerance defaults to 500 (5.00 degrees). Values that are present are clamped
        // to 0..18000.
        azimuthToleranceCenti = clampTolerance(tag.contains("AzimuthTolerance") ? tag.getInt("AzimuthTolerance") : 500);
        elevationToleranceCenti = clampTolerance(tag.contains("ElevationTolerance") ? tag.getInt("ElevationTolerance") : 500);
    }
}
