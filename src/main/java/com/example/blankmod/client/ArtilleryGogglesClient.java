/*
 * While the local player wears the artillery goggles in the head slot, these client handlers label
 * in-flight cannon projectiles with their speed, refresh trajectory predictions every fourth tick
 * and draw a HUD. The tick handler rewrites projectile custom names, and once the goggles come off
 * it removes only the labels it created, matched by translation key. The GUI handler builds a
 * left-side list from the block under the crosshair plus the active trajectory, then draws a
 * right-side column for each displayed trajectory. Block analysis reads Create Big Cannons
 * material properties and reflectively probes block entities for an assembled propellant limit.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModItems;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialProperties;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialPropertiesHandler;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterialProperties;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterialPropertiesHandler;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class ArtilleryGogglesClient {
    /**
     * Translation key for the projectile speed label. The tick handler also uses it to recognise
     * its own labels, so custom names set by anything else are left untouched.
     */
    private static final String SPEED_LABEL_KEY = "hud.blankmod.projectile_speed";

    private ArtilleryGogglesClient() {
    }

    /**
     * True only when a player exists and its head-slot stack is the goggles item; with no player
     * it returns false rather than failing.
     */
    static boolean isWearingGoggles(Minecraft minecraft) {
        return minecraft.player != null
                && minecraft.player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get());
    }

    @SubscribeEvent
    public static void updateProjectileLabels(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // Computed once per tick so every projectile in the loop sees the same wearing state.
        boolean wearing = isWearingGoggles(minecraft);
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            // Projectiles are recognised by class package, so all other entities keep their names.
            if (!isCannonProjectile(entity)) {
                continue;
            }

            if (wearing) {
                ArtilleryTrajectoryClient.CannonStyle cannonStyle = ArtilleryTrajectoryClient.styleForProjectile(minecraft, entity);
                // getDeltaMovement is measured per tick, and multiplying by 20 ticks per second
                // gives blocks per second; for example 3.2 per tick shows as 64.0.
                double blocksPerSecond = entity.getDeltaMovement().length() * 20.0;
                // The label is rebuilt every tick so it follows the live speed. Locale.ROOT keeps
                // a dot as the decimal separator, and the color comes from the projectile's cannon
                // style.
                entity.setCustomName(Component.translatable(SPEED_LABEL_KEY, String.format(Locale.ROOT, "%.1f", blocksPerSecond))
                        .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(cannonStyle.rgb()))));
                entity.setCustomNameVisible(true);
            } else if (entity.getCustomName() != null
                    && entity.getCustomName().getContents() instanceof TranslatableContents translatable
                    && SPEED_LABEL_KEY.equals(translatable.getKey())) {
                // Reached only without goggles and only when the current name is this class's
                // speed label, so other custom names on projectiles survive.
                entity.setCustomName(null);
                entity.setCustomNameVisible(false);
            }
        }

        // Masking game time with 3 is zero on every fourth tick, so trajectories refresh five
        // times a second, for example on ticks 100, 104 and 108.
        if (wearing && (minecraft.level.getGameTime() & 3L) == 0L) {
            ArtilleryTrajectoryClient.update(minecraft);
        }
    }

    @SubscribeEvent
    public static void renderTrajectory(RenderLevelStageEvent event) {
        // Every render stage is forwarded unchanged; any stage filtering is left to
        // ArtilleryTrajectoryClient.
        ArtilleryTrajectoryClient.renderTrajectory(event);
    }

    @SubscribeEvent
    public static void renderCannonAnalysis(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Same head-slot test as isWearingGoggles, with the level check added; without goggles
        // nothing is drawn.
        if (minecraft.player == null
                || minecraft.level == null
                || !minecraft.player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) {
            return;
        }

        List<Component> lines = new ArrayList<>();
        // Block analysis runs only when the crosshair targets a block; an entity or miss skips it.
        if (minecraft.hitResult instanceof BlockHitResult hit) {
            try {
                appendCannonAnalysis(minecraft, hit, lines);
            } catch (RuntimeException | LinkageError ignored) {
                lines.add(Component.translatable("hud.blankmod.analysis.unsupported"));
            }
        }

        // active() may return null, in which case the trajectory lines are skipped and the default
        // text color is used.
        ArtilleryTrajectoryClient.TrajectoryResult trajectory = ArtilleryTrajectoryClient.active();
        if (trajectory != null) {
            Vec3 impact = trajectory.impact();
            // The cannon id is zero-padded to three digits, so 7 shows as 007.
            lines.add(Component.translatable("hud.blankmod.cannon", String.format(Locale.ROOT, "%03d", trajectory.cannonId())));
            lines.add(Component.translatable(trajectory.preFire() ? "hud.blankmod.trajectory.pre_fire" : "hud.blankmod.trajectory.post_fire"));
            lines.add(Component.translatable("hud.blankmod.muzzle_velocity", String.format(Locale.ROOT, "%.1f", trajectory.initialSpeed())));
            // The key depends on collided: an actual impact point, or just the last simulated
            // point when nothing was hit.
            lines.add(Component.translatable(trajectory.collided() ? "hud.blankmod.impact" : "hud.blankmod.trajectory_end",
                    String.format(Locale.ROOT, "%.1f", impact.x),
                    String.format(Locale.ROOT, "%.1f", impact.y),
                    String.format(Locale.ROOT, "%.1f", impact.z)));
            // Flight ticks are divided by 20 to give seconds, so 50 ticks shows as 2.50.
            lines.add(Component.translatable("hud.blankmod.distance_time",
                    String.format(Locale.ROOT, "%.1f", trajectory.horizontalDistance()),
                    String.format(Locale.ROOT, "%.2f", trajectory.flightTicks() / 20.0)));
        }

        // The list is never empty when drawn: with neither analysis nor trajectory, a waiting line
        // is shown.
        if (lines.isEmpty()) {
            lines.add(Component.translatable("hud.blankmod.waiting_for_fire"));
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int x = 8;
        // The block starts 18 px below the vertical centre with an 8 px left margin.
        int y = graphics.guiHeight() / 2 + 18;
        // Pale gold when no trajectory is active; otherwise the trajectory's 24-bit RGB with the
        // alpha byte forced to fully opaque.
        int textColor = trajectory == null ? 0xFFE8C56A : 0xFF000000 | trajectory.rgb();
        for (Component line : lines) {
            graphics.drawString(minecraft.font, line, x, y, textColor, true);
            // Each line advances by font height plus 2 px.
            y += minecraft.font.lineHeight + 2;
        }

        // The right-hand column is drawn whether or not the left block showed a trajectory.
        renderBoundCannonData(graphics, minecraft);
    }

    private static void renderBoundCannonData(GuiGraphics graphics, Minecraft minecraft) {
        List<ArtilleryTrajectoryClient.TrajectoryResult> trajectories = ArtilleryTrajectoryClient.displayed();
        if (trajectories.isEmpty()) {
            return;
        }

        // The column sits 224 px from the right edge but never nearer the left than 8; a width of
        // 427 gives 203, and a width of 200 gives 8.
        int x = Math.max(8, graphics.guiWidth() - 224);
        int y = 8;
        for (ArtilleryTrajectoryClient.TrajectoryResult trajectory : trajectories) {
            int color = 0xFF000000 | trajectory.rgb();
            Vec3 impact = trajectory.impact();
            // Each trajectory takes three lines (status, speed and flight time, then the impact
            // rounded to whole blocks), with a 4 px gap after the last.
            graphics.drawString(minecraft.font, Component.translatable("hud.blankmod.cannon_status",
                            String.format(Locale.ROOT, "%03d", trajectory.cannonId()),
                            Component.translatable(trajectory.preFire() ? "hud.blankmod.pre_aim" : "hud.blankmod.live_round")),
                    x, y, color, true);
            y += minecraft.font.lineHeight + 1;
            graphics.drawString(minecraft.font, Component.translatable("hud.blankmod.speed_time",
                            String.format(Locale.ROOT, "%.1f", trajectory.initialSpeed()),
                            String.format(Locale.ROOT, "%.2f", trajectory.flightTicks() / 20.0)),
                    x, y, color, true);
            y += minecraft.font.lineHeight + 1;
            graphics.drawString(minecraft.font, Component.translatable("hud.blankmod.impact",
                            String.format(Locale.ROOT, "%.0f", impact.x),
                            String.format(Locale.ROOT, "%.0f", impact.y),
                            String.format(Locale.ROOT, "%.0f", impact.z)),
                    x, y, color, true);
            y += minecraft.font.lineHeight + 4;
        }
    }

    private static void appendCannonAnalysis(Minecraft minecraft, BlockHitResult hit, List<Component> lines) {
        BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
        // The limit is looked up before the block-type checks so the final branch can use it for
        // blocks that are neither cannon type.
        Integer assembledLimit = findAssembledPropellantLimit(minecraft.level.getBlockEntity(hit.getBlockPos()));

        if (state.getBlock() instanceof BigCannonBlock cannon) {
            BigCannonMaterialProperties properties = BigCannonMaterialPropertiesHandler.getMaterial(
                    cannon.getCannonMaterialInLevel(minecraft.level, state, hit.getBlockPos()));
            // A cannon block with no registered material yields one explanatory line and stops.
            if (properties == null) {
                lines.add(Component.translatable("hud.blankmod.analysis.no_cannon_material"));
                return;
            }

            // Negative stress values are clamped to 0.
            int stress = Math.max(0, properties.maxSafePropellantStress());
            lines.add(Component.translatable("hud.blankmod.analysis.big_cannon"));
            lines.add(Component.translatable("hud.blankmod.analysis.max_stress", stress));
            // When no assembled limit was found, the predicted line shows the material's stress
            // figure; otherwise the assembled count is shown.
            lines.add(Component.translatable(assembledLimit == null ? "hud.blankmod.analysis.predicted_propellant" : "hud.blankmod.analysis.assembled_propellant",
                    assembledLimit == null ? stress : assembledLimit.intValue()));
            lines.add(Component.translatable("hud.blankmod.analysis.minimum_velocity",
                    String.format(Locale.ROOT, "%.2f", properties.minimumVelocityPerBarrel())));
        } else if (state.getBlock() instanceof AutocannonBlock autocannon) {
            AutocannonMaterialProperties properties = AutocannonMaterialPropertiesHandler.getMaterial(
                    autocannon.getAutocannonMaterialInLevel(minecraft.level, state, hit.getBlockPos()));
            if (properties == null) {
                lines.add(Component.translatable("hud.blankmod.analysis.no_autocannon_material"));
                return;
            }

            // Top speed is the base plus the per-barrel increase times the maximum number of
            // increases; for example 1.5 + 0.25 × 4 = 2.5, shown as 50.0 after the ×20 below.
            float maxSpeed = properties.baseSpeed() + properties.speedIncreasePerBarrel() * properties.maxSpeedIncreases();
            lines.add(Component.translatable("hud.blankmod.analysis.autocannon"));
            lines.add(Component.translatable("hud.blankmod.analysis.max_barrel_length", properties.maxBarrelLength()));
            lines.add(Component.translatable("hud.blankmod.analysis.max_velocity", String.format(Locale.ROOT, "%.1f", maxSpeed * 20.0f)));
            lines.add(Component.translatable("hud.blankmod.analysis.projectile_lifetime", properties.projectileLifetime()));
        } else if (assembledLimit != null) {
            lines.add(Component.translatable("hud.blankmod.analysis.assembled"));
            lines.add(Component.translatable("hud.blankmod.analysis.max_propellant", assembledLimit));
        }
    }

    /**
     * Checks up to three objects: the block entity, its getContraption() result, then that
     * result's. The first public no-argument getMaxSafeCharges returning a Number wins, clamped to
     * at least 0. A missing or throwing getContraption, or a null result, ends the search with
     * null.
     */
    private static Integer findAssembledPropellantLimit(BlockEntity blockEntity) {
        Object current = blockEntity;
        for (int depth = 0; current != null && depth < 3; ++depth) {
            try {
                Method limitMethod = current.getClass().getMethod("getMaxSafeCharges");
                Object value = limitMethod.invoke(current);
                if (value instanceof Number number) {
                    return Math.max(0, number.intValue());
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }

            try {
                current = current.getClass().getMethod("getContraption").invoke(current);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return null;
            }
        }
        return null;
    }

    private static boolean isCannonProjectile(Entity entity) {
        // Matching on the fully qualified class-name prefix covers two munitions packages without
        // referencing their projectile classes.
        String name = entity.getClass().getName();
        return name.startsWith("rbasamoyai.createbigcannons.munitions.")
                || name.startsWith("riftyboi.cbcmodernwarfare.munitions.");
    }
}
