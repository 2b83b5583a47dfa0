/*
 * Mixin that runs at the start of the compact cannon mount arm point's insert method. It checks,
 * by class name, that the block is the listed mount block entity and that its contraption is a
 * medium cannon contraption. If so, it calls a static mediumcannonInsert, found by reflection, and
 * returns that call's ItemStack remainder in place of the original insert. Otherwise, or when any
 * reflective step fails, the original insertion runs.
 */
package com.example.blankmod.mixin;

import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "com.cubester.cbc_compact_mount.compat.CMArmInteractionPointTypes$CompactCannonMountPoint",
        remap = false
)
public abstract class NeoWarfareMediumCannonArmMixin {
    /**
     * These classes are matched by name and reached by reflection, so this code needs none of them
     * when compiled.
     */
    private static final String LEGACY_MOUNT =
            "com.cubester.cbc_compact_mount.content.CompactCannonMountBlockEntity";
    private static final String MEDIUM_CONTRAPTION =
            "riftyboi.cbcmodernwarfare.cannon_control.contraption.MountedMediumcannonContraption";
    private static final String NEO_WARFARE_POINT =
            "riftyboi.cbcmodernwarfare.cannon_control.compact_mount.CompactCannonMountPoint";

    /**
     * cancellable = true is needed for setReturnValue to replace the result; require = 0 skips the
     * injection if insert is not found.
     */
    @Inject(method = "insert", at = @At("HEAD"), cancellable = true, require = 0)
    private void blankmod$insertNeoWarfareMediumAmmo(ArmBlockEntity arm, ItemStack stack, boolean simulate,
            CallbackInfoReturnable<ItemStack> callback) {
        try {
            ArmInteractionPoint self = (ArmInteractionPoint) (Object) this;
            BlockEntity blockEntity = self.getLevel().getBlockEntity(self.getPos());
            // The name check is exact, so subclasses of the mount block entity fall through to the
            // original insert.
            if (blockEntity == null || !LEGACY_MOUNT.equals(blockEntity.getClass().getName())) {
                return;
            }

            // The contraption is reached in two steps, first the contraption entity from the block
            // entity and then the contraption from that entity, and both results are later passed
            // on.
            Object contraptionEntity = blockEntity.getClass().getMethod("getContraption").invoke(blockEntity);
            if (contraptionEntity == null) {
                return;
            }

            Object contraption = contraptionEntity.getClass().getMethod("getContraption").invoke(contraptionEntity);
            if (contraption == null || !MEDIUM_CONTRAPTION.equals(contraption.getClass().getName())) {
                return;
            }

            Class<?> pointClass = Class.forName(NEO_WARFARE_POINT);
            // getMethods lists public methods only, and the first one whose name, static modifier
            // and four-parameter count match is used.
            for (Method method : pointClass.getMethods()) {
                if (method.getName().equals("mediumcannonInsert")
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 4) {
                    // Exceptions thrown inside mediumcannonInsert arrive wrapped as
                    // InvocationTargetException, a ReflectiveOperationException, so they are
                    // handled by the catch below.
                    Object result = method.invoke(null, stack, simulate, contraption, contraptionEntity);
                    // A result that is not an ItemStack, such as null, sets no return value, so
                    // the original insert still runs.
                    if (result instanceof ItemStack remainder) {
                        callback.setReturnValue(remainder);
                    }
                    // The loop stops after the first matching method whether or not a remainder
                    // was set.
                    return;
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Leave the original insertion in place when the reflective lookup fails.
        }
    }
}
