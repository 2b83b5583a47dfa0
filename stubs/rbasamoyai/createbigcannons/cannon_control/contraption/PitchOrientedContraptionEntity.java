// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;

/**
 * A mounted cannon. It stands at its anchor block (bottom centre); yRot/xRot give the barrel's aim (Minecraft
 * convention: yaw 0 is south, negative pitch is up). Local block (0,0,0) is the anchor, the pivot of the rotation.
 */
public class PitchOrientedContraptionEntity extends Entity {
    private AbstractMountedCannonContraption contraption;
    private ControlPitchContraption controller;

    public PitchOrientedContraptionEntity(EntityType<? extends PitchOrientedContraptionEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public static PitchOrientedContraptionEntity create(Level level, AbstractMountedCannonContraption contraption,
            ControlPitchContraption controller) {
        PitchOrientedContraptionEntity entity = new PitchOrientedContraptionEntity(CBCEntityTypes.PITCH_ORIENTED_CONTRAPTION, level);
        entity.contraption = contraption;
        entity.controller = controller;
        BlockPos anchor = contraption.anchor;
        entity.setPos(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D);
        entity.setYRot(contraption.initialOrientation().toYRot());
        entity.yRotO = entity.getYRot();
        return entity;
    }

    public Contraption getContraption() { return contraption; }

    public ControlPitchContraption getController() { return controller; }

    public Vec3 getAnchorVec() {
        return new Vec3(getX() - 0.5D, getY(), getZ() - 0.5D);
    }

    /** Contraption-local position to level position. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        Vec3 center = Vec3.atCenterOf(BlockPos.ZERO);
        Vec3 v = localVec.subtract(center);
        v = rotateY(v, -contraption.initialOrientation().toYRot());
        v = rotateX(v, Mth.lerp(partialTicks, xRotO, getXRot()));
        v = rotateY(v, Mth.rotLerp(partialTicks, yRotO, getYRot()));
        return v.add(center).add(getAnchorVec());
    }

    private static Vec3 rotateX(Vec3 v, float degrees) {
        double r = Math.toRadians(degrees), c = Math.cos(r), s = Math.sin(r);
        return new Vec3(v.x, v.y * c - v.z * s, v.y * s + v.z * c);
    }

    private static Vec3 rotateY(Vec3 v, float degrees) {
        double r = Math.toRadians(degrees), c = Math.cos(r), s = Math.sin(r);
        return new Vec3(v.x * c - v.z * s, v.y, v.x * s + v.z * c);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {}

    /**
     * Nothing is written or read, so a reloaded entity has no contraption or controller; in CBC
     * the entity builds on Create's contraption entity, which saves its contraption with the
     * entity.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {}
}
