// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannons.big_cannons;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** The munition block (shell or propellant, with its data) loaded in one big cannon block. */
public class BigCannonBehavior {
    private StructureBlockInfo containedBlockInfo = empty();

    private static StructureBlockInfo empty() {
        return new StructureBlockInfo(BlockPos.ZERO, Blocks.AIR.defaultBlockState(), null);
    }

    public StructureBlockInfo block() { return containedBlockInfo; }

    public void loadBlock(StructureBlockInfo info) { containedBlockInfo = info; }

    public void removeBlock() { containedBlockInfo = empty(); }

    public void write(CompoundTag tag) {
        if (containedBlockInfo.state().isAir()) return;
        tag.put("Block", NbtUtils.writeBlockState(containedBlockInfo.state()));
        if (containedBlockInfo.nbt() != null) tag.put("BlockData", containedBlockInfo.nbt());
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries) {
        containedBlockInfo = !tag.contains("Block") ? empty() : new StructureBlockInfo(BlockPos.ZERO,
                NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("Block")),
                tag.contains("BlockData") ? tag.getCompound("BlockData") : null);
    }
}
