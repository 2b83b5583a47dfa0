// Stand-in for CBC Modern Warfare (riftyboi.cbcmodernwarfare), written for blankmod.
package riftyboi.cbcmodernwarfare.munitions.medium_cannon;

import java.util.function.Function;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

/** A medium cannon round; its fuze is in custom data under "Fuze". */
public class MediumcannonRoundItem extends Item {
    private final Function<Level, ? extends AbstractMediumcannonProjectile> factory;

    public MediumcannonRoundItem(Properties properties, Function<Level, ? extends AbstractMediumcannonProjectile> factory) {
        super(properties);
        this.factory = factory;
    }

    public AbstractMediumcannonProjectile getMediumcannonProjectile(ItemStack stack, Level level) {
        AbstractMediumcannonProjectile projectile = factory.apply(level);
        if (projectile instanceof MediumcannonFuzedProjectile fuzed)
            fuzed.setFuze(FuzeItem.readFuze(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(), level.registryAccess()));
        return projectile;
    }
}
