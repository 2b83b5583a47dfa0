// Stand-in for Create Big Cannons 5 (rbasamoyai.createbigcannons), written for blankmod.
package rbasamoyai.createbigcannons.munitions.big_cannon.propellant;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** Each powder charge adds 2 blocks per tick of muzzle speed. */
public class PowderChargeBlock extends Block implements BigCannonPropellantBlock {
    public static final float STRENGTH = 2.0F;

    public PowderChargeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public float getChargePower(StructureBlockInfo data) {
        return STRENGTH;
    }
}
