// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.IBigCannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterialProperties;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterialPropertiesHandler;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.BigCannonPropellantBlock;

public class MountedBigCannonContraption extends AbstractMountedCannonContraption {
    @Override
    public boolean assemble(Level level, BlockPos anchor) {
        return collectCannon(level, anchor, b -> b instanceof BigCannonBlock);
    }

    /** The propellant charges the cannon takes safely: its weakest block's material limits it. */
    public int getMaxSafeCharges() {
        int charges = Integer.MAX_VALUE;
        for (StructureBlockInfo info : blocks.values()) {
            if (!(info.state().getBlock() instanceof BigCannonBlock cannon)) continue;
            BigCannonMaterialProperties properties = BigCannonMaterialPropertiesHandler.getMaterial(cannon.getCannonMaterial());
            if (properties != null) charges = Math.min(charges, properties.maxSafePropellantStress());
        }
        return charges == Integer.MAX_VALUE ? 0 : charges;
    }

    /** Burns the loaded propellant and launches the loaded projectile at speed = charge power. */
    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        float charge = 0.0F;
        BlockPos last = null;
        ProjectileBlock<?> projectileBlock = null;
        List<StructureBlockInfo> parts = new ArrayList<>();
        List<IBigCannonBlockEntity> used = new ArrayList<>();
        BlockPos pos = startPos;
        // Firing here only counts propellant and gathers projectile parts. CBC also weighs the
        // charge against the barrel's material strength and can make the cannon fail. This stub
        // never calls getMaxSafeCharges while firing, so an overloaded cannon still fires
        // normally.
        for (int i = 0; i < 256 && presentBlockEntities.get(pos) instanceof IBigCannonBlockEntity cannon; i++, pos = pos.relative(initialOrientation)) {
            last = pos;
            StructureBlockInfo info = cannon.cannonBehavior().block();
            Block block = info.state().getBlock();
            if (block instanceof BigCannonPropellantBlock propellant && !(block instanceof ProjectileBlock)) {
                charge += propellant.getChargePower(info);
                used.add(cannon);
            } else if (block instanceof ProjectileBlock<?> found && (projectileBlock == null || found == projectileBlock)) {
                projectileBlock = found;
                parts.add(info);
                used.add(cannon);
            }
        }
        if (projectileBlock == null || last == null || !projectileBlock.isComplete(parts, initialOrientation)) return;
        AbstractBigCannonProjectile projectile = projectileBlock.getProjectile(level, parts);
        charge += projectile.addedChargePower();
        if (charge < projectile.minimumChargePower()) return;
        used.forEach(c -> c.cannonBehavior().removeBlock());
        projectile.setChargePower(charge);
        launch(level, entity, projectile, last, charge);
    }
}
