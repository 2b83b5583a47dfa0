// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialProperties;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;

public class MountedAutocannonContraption extends AbstractMountedCannonContraption {
    @Override
    public boolean assemble(Level level, BlockPos anchor) {
        return collectCannon(level, anchor, b -> b instanceof AutocannonBlock);
    }

    /** Fires the first round of the breech's buffer; speed grows with each barrel up to the material's limit. */
    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        if (!(presentBlockEntities.get(startPos) instanceof AutocannonBreechBlockEntity breech) || !breech.canFire()) return;
        AutocannonMaterialProperties properties = ((AutocannonBlock) blocks.get(startPos).state().getBlock()).getAutocannonMaterial().properties();
        ItemStack round = breech.getInputBuffer().peekFirst();
        BlockPos last = startPos;
        int barrels = 0;
        for (BlockPos pos = startPos.relative(initialOrientation); presentBlockEntities.get(pos) instanceof AutocannonBlockEntity barrel
                && barrel.cannonBehavior().canLoadItem(round) && barrels < properties.maxBarrelLength(); pos = pos.relative(initialOrientation)) {
            last = pos;
            barrels++;
        }
        if (barrels == 0 || !(round.getItem() instanceof AutocannonAmmoItem ammo)) return;
        AbstractAutocannonProjectile projectile = ammo.getAutocannonProjectile(breech.getInputBuffer().pollFirst(), level);
        if (projectile == null) return;
        projectile.setLifetime(properties.projectileLifetime());
        // Only the projectile is spawned here; firing an autocannon in CBC also plays a firing
        // sound, shows smoke and ejects a spent casing, none of which this stub does.
        launch(level, entity, projectile, last, properties.baseSpeed()
                + properties.speedIncreasePerBarrel() * Math.min(barrels, properties.maxSpeedIncreases()));
    }
}
