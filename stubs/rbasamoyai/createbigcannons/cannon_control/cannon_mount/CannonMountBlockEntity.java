// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.index.CBCBlockEntities;
import riftyboi.cbcmodernwarfare.cannon_control.contraption.MountedMediumcannonContraption;

/** Assembles the cannon whose trunnion block is at the assembly position; yaw and pitch (up positive) aim it. */
public class CannonMountBlockEntity extends BlockEntity implements ControlPitchContraption {
    /**
     * CBC's mount is a Create kinetic block entity turned by shaft rotation; here yaw and pitch
     * change only through setYaw and setPitch.
     */
    protected PitchOrientedContraptionEntity mountedContraption;
    protected float cannonYaw;
    protected float cannonPitch;
    private boolean powered;

    public CannonMountBlockEntity(BlockPos pos, BlockState state) {
        this(CBCBlockEntities.CANNON_MOUNT, pos, state);
    }

    protected CannonMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public PitchOrientedContraptionEntity getContraption() { return mountedContraption; }

    public BlockPos getAssemblyPos() { return worldPosition.above(2); }

    public boolean assemble() {
        if (level == null || level.isClientSide || mountedContraption != null) return false;
        for (AbstractMountedCannonContraption contraption : new AbstractMountedCannonContraption[] {
                new MountedBigCannonContraption(), new MountedAutocannonContraption(), new MountedMediumcannonContraption()}) {
            if (!contraption.assemble(level, getAssemblyPos())) continue;
            mountedContraption = PitchOrientedContraptionEntity.create(level, contraption, this);
            cannonYaw = mountedContraption.getYRot();
            cannonPitch = 0.0F;
            level.addFreshEntity(mountedContraption);
            setChanged();
            return true;
        }
        return false;
    }

    public void disassemble() {
        if (mountedContraption == null || level == null) return;
        ((AbstractMountedCannonContraption) mountedContraption.getContraption()).addBlocksToWorld(level);
        mountedContraption.discard();
        mountedContraption = null;
        setChanged();
    }

    public float getYaw() { return cannonYaw; }

    public float getPitch() { return cannonPitch; }

    public void setYaw(float yaw) {
        cannonYaw = yaw;
        aim();
    }

    public void setPitch(float pitch) {
        cannonPitch = pitch;
        aim();
    }

    public void tick() {
        aim();
    }

    private void aim() {
        if (mountedContraption != null && mountedContraption.isRemoved()) mountedContraption = null;
        if (mountedContraption == null) return;
        mountedContraption.setYRot(cannonYaw);
        mountedContraption.setXRot(-cannonPitch);
    }

    public void onRedstoneUpdate(boolean powered) {
        if (powered && !this.powered && mountedContraption != null && level instanceof ServerLevel serverLevel)
            ((AbstractMountedCannonContraption) mountedContraption.getContraption()).fireShot(serverLevel, mountedContraption);
        this.powered = powered;
    }
}
