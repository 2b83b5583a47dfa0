// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.cannon_control.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.IMediumcannonBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.MediumcannonBlock;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.breech.MediumcannonBreechBlockEntity;
import riftyboi.cbcmodernwarfare.cannons.medium_cannon.material.MediumcannonMaterialProperties;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.AbstractMediumcannonProjectile;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;

public class MountedMediumcannonContraption extends AbstractMountedCannonContraption {
    @Override
    public boolean assemble(Level level, BlockPos anchor) {
        return collectCannon(level, anchor, b -> b instanceof MediumcannonBlock);
    }

    /** Fires the cartridge in the breech; speed grows with each barrel up to the material's limit. */
    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        if (!(presentBlockEntities.get(startPos) instanceof MediumcannonBreechBlockEntity breech) || !breech.canFire()) return;
        MediumcannonMaterialProperties properties = ((MediumcannonBlock) blocks.get(startPos).state().getBlock()).getMediumcannonMaterial().properties();
        ItemStack cartridge = breech.getInputBuffer();
        BlockPos last = startPos;
        int barrels = 0;
        for (BlockPos pos = startPos.relative(initialOrientation); presentBlockEntities.get(pos) instanceof IMediumcannonBlockEntity barrel
                && barrel.cannonBehavior().canLoadItem(cartridge) && barrels < properties.maxBarrelLength(); pos = pos.relative(initialOrientation)) {
            last = pos;
            barrels++;
        }
        if (barrels == 0 || !(cartridge.getItem() instanceof MediumcannonAmmoItem ammo)) return;
        AbstractMediumcannonProjectile projectile = ammo.getMediumcannonProjectile(cartridge, level);
        if (projectile == null) return;
        breech.setInputBuffer(ItemStack.EMPTY);
        projectile.setChargePower(barrels);
        launch(level, entity, projectile, last, properties.baseSpeed()
                + properties.speedIncreasePerBarrel() * Math.min(barrels, properties.maxSpeedIncreases()));
    }
}
