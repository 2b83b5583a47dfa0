/*
 * Block entity storing one frequency id for an IFF module, together with a flag that separates an
 * explicitly set frequency from the default zero. setFrequencyCentiHz clamps the value, marks the
 * entity changed and pushes an update to clients. Save and load go through the "Frequency" and
 * "Configured" tags. Clients receive the same saved fields through the update tag and packet.
 */
package com.example.blankmod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class IffModuleBlockEntity extends BlockEntity {
    private int frequencyCentiHz;
    /**
     * Stays false until the first setFrequencyCentiHz call or until a saved true is loaded.
     */
    private boolean configured;

    public IffModuleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.IFF_MODULE.get(), pos, state);
    }

    public boolean hasConfiguredFrequency() {
        return configured;
    }

    public int frequencyCentiHz() {
        return frequencyCentiHz;
    }

    public void setFrequencyCentiHz(int frequency) {
        // The same clamp runs on load, so both paths hold only ids clampFrequencyId accepts.
        frequency = ArtilleryExpertGogglesItem.clampFrequencyId(frequency);
        // Repeating the same frequency skips saving and network traffic. The first set always goes
        // through, even if it equals the default.
        if (configured && frequency == frequencyCentiHz) {
            return;
        }
        frequencyCentiHz = frequency;
        configured = true;
        setChanged();
        // level is null before the entity is placed in a world; UPDATE_CLIENTS makes clients
        // receive the packet from getUpdatePacket.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Frequency", frequencyCentiHz);
        tag.putBoolean("Configured", configured);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag reads as 0 and false.
        frequencyCentiHz = ArtilleryExpertGogglesItem.clampFrequencyId(tag.getInt("Frequency"));
        configured = tag.getBoolean("Configured");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives exactly the fields written by saveAdditional.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
