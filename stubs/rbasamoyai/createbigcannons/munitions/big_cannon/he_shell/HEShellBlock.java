// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.big_cannon.he_shell;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

/** HE shell; its fuze is in the block data (loaded block) or the item's block entity data (item). */
public class HEShellBlock extends ProjectileBlock<HEShellProjectile> {
    public HEShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public HEShellProjectile getProjectile(Level level, List<StructureBlockInfo> blocks) {
        HEShellProjectile projectile = new HEShellProjectile(CBCEntityTypes.SHELL, level);
        projectile.setFuze(FuzeItem.readFuze(blocks.getFirst().nbt(), level.registryAccess()));
        return projectile;
    }

    @Override
    public HEShellProjectile getProjectile(Level level, ItemStack stack) {
        HEShellProjectile projectile = new HEShellProjectile(CBCEntityTypes.SHELL, level);
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        projectile.setFuze(FuzeItem.readFuze(data == null ? null : data.copyTag(), level.registryAccess()));
        return projectile;
    }
}
