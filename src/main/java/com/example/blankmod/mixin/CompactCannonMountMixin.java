/*
 * Adds a one-shot reassembly flag to a compact cannon mount block entity from another mod; @Pseudo
 * lets the mixin be skipped if that class is absent. Callers reach the added public
 * markForReassembly by casting the block entity, and the hook at the head of tick consumes the
 * flag.
 */
package com.example.blankmod.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// After markForReassembly(), runs the block state's tick once at the start of the next
/// server-side block entity tick.
@Pseudo
@Mixin(targets = "com.cubester.cbc_compact_mount.content.CompactCannonMountBlockEntity", remap = false)
public abstract class CompactCannonMountMixin {
    @Unique private boolean blankmod$reassemble;

    public void markForReassembly() {
        blankmod$reassemble = true;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void blankmod$queueReassembly(CallbackInfo callbackInfo) {
        if (!blankmod$reassemble) {
            return;
        }

        BlockEntity self = (BlockEntity) (Object) this;
        Level level = self.getLevel();
        // The flag is cleared only on a server level, so a client-side tick leaves it set until a
        // server tick handles it.
        if (level instanceof ServerLevel serverLevel) {
            self.getBlockState().tick(serverLevel, self.getBlockPos(), serverLevel.getRandom());
            blankmod$reassemble = false;
        }
    }
}
