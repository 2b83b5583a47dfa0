// Stand-in for CBC MSMW compat (com.qkdream.cbcmsmwcompat), written for blankmod.
package com.qkdream.cbcmsmwcompat.ammorack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import rbasamoyai.createbigcannons.munitions.CustomExplosion;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonRoundItem;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.BigCannonPropellantBlock;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonAmmoItem;
import riftyboi.cbcmodernwarfare.munitions.medium_cannon.MediumcannonRoundItem;

/** Ammunition carried by a dying entity cooks off: a few delayed shell explosions where it died. */
public final class CookOffHandler {
    private static final int DELAY_TICKS = 10;
    private static final List<Pending> PENDING = new ArrayList<>();

    private CookOffHandler() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) return;
        double power = 0.0D;
        boolean propellant = false;
        List<ItemStack> carried = new ArrayList<>();
        if (entity instanceof Player player)
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) carried.add(player.getInventory().getItem(i));
        else for (EquipmentSlot slot : EquipmentSlot.values()) carried.add(entity.getItemBySlot(slot));
        for (ItemStack stack : carried) {
            double each = ammunitionPower(stack);
            power += each * stack.getCount();
            propellant |= each > 0 && stack.getItem() instanceof BlockItem item && item.getBlock() instanceof BigCannonPropellantBlock;
        }
        if (power <= 0.0D) return;
        scheduleCookOffExplosions(level, entity.position(), Math.min(power, 8.0D), propellant, entity instanceof Player);
    }

    private static double ammunitionPower(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem item && item.getBlock() instanceof ProjectileBlock<?>) return 1.0D;
        if (stack.getItem() instanceof BlockItem item && item.getBlock() instanceof BigCannonPropellantBlock) return 0.5D;
        if (stack.getItem() instanceof MediumcannonAmmoItem || stack.getItem() instanceof MediumcannonRoundItem) return 0.25D;
        if (stack.getItem() instanceof AutocannonAmmoItem || stack.getItem() instanceof AutocannonRoundItem) return 0.1D;
        return 0.0D;
    }

    /** One explosion per started unit of power (at most 4), DELAY_TICKS apart; a backpack's first goes off at once. */
    public static void scheduleCookOffExplosions(ServerLevel level, Vec3 position, double powerScale, boolean fire, boolean backpack) {
        int count = Math.clamp((int) Math.ceil(powerScale), 1, 4);
        for (int i = 0; i < count; i++)
            PENDING.add(new Pending(level, position, powerScale / count, fire, level.getGameTime() + (backpack ? i : i + 1) * DELAY_TICKS));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<Pending> due = new ArrayList<>();
        for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
            Pending pending = it.next();
            if (pending.level.getGameTime() < pending.time) continue;
            it.remove();
            due.add(pending);
        }
        due.forEach(p -> explodeCookOff(p.level, p.position, p.powerScale, p.fire));
    }

    public static void explodeCookOff(ServerLevel level, Vec3 position, double powerScale, boolean fire) {
        float power = (float) (2.0D + 2.0D * powerScale);
        ShellExplosion explosion = new ShellExplosion(level, null, level.damageSources().explosion(null, null),
                position.x, position.y, position.z, power, power, fire, Explosion.BlockInteraction.DESTROY);
        CustomExplosion.explode(level, explosion);
    }

    private record Pending(ServerLevel level, Vec3 position, double powerScale, boolean fire, long time) {
    }
}
